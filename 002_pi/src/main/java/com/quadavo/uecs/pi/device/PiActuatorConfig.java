/*
 * Actuator config naming the keys for the record interval in seconds and for event logging, and
 * starting with an empty ComponentName so that the actuator's log message has a name to read by
 * default.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.ComponentConfig;

/**
 * Pi対応アクチュエータコンフィグ.
 */
public class PiActuatorConfig
		extends ComponentConfig {

	private static final long serialVersionUID = 1L;

	/** 値記録間隔. */
	public static final String KEY_RECORD_INTERVAL = "RecordInterval";

	/** ログ出力フラグ. */
	public static final String KEY_LOG_ENABLED = "LogEnabled";

	/**
	 * コンストラクタ.
	 */
	public PiActuatorConfig() {

		setString("ComponentName", "");
	}

}
