/*
 * Device settings that add the key for the device name to the inherited property configuration.
 */
package com.quadavo.uecs.device;

import com.quadavo.uecs.util.PropertyConfig;

/**
 * デバイス設定値です。
 * 
 */
public class DeviceConfig extends PropertyConfig {
	
	public static final long serialVersionUID = 1L;
	/** デバイス名 */
	public static final String KEY_DEVICE_NAME = "DeviceName";
	
}
