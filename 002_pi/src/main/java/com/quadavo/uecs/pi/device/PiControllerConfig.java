/*
 * Controller config whose only addition is an empty default ComponentName, so that key exists from
 * construction.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.ComponentConfig;

/**
 * Pi対応機能コンポーネントコンフィグ.
 */
public class PiControllerConfig
		extends ComponentConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ.
	 */
	public PiControllerConfig() {

		setString("ComponentName", "");
	}

}
