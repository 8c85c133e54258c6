/*
 * Component config for Pi sensors that is created with an empty ComponentName.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.ComponentConfig;

/**
 * Pi対応センサーコンフィグ.
 */
public class PiSensorConfig
		extends ComponentConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ.
	 */
	public PiSensorConfig() {

		// Starts empty so every sensor config has the ComponentName key.
		setString("ComponentName", "");
	}

}
