/*
 * Device config that adds only an empty default DeviceName, which the device error log message
 * reads.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.DeviceConfig;

/**
 * Pi対応デバイスコンフィグ.
 */
public class PiDeviceConfig
		extends DeviceConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ.
	 */
	public PiDeviceConfig() {

		setString("DeviceName", "");
	}

}
