/*
 * Builds the default I2C device settings: bus 1, plus the client class name to instantiate. The
 * class is the no-op mock in development mode and pi4j's I2CDeviceImpl otherwise.
 */
package com.quadavo.uecs.pi.device.i2c;

import com.pi4j.io.i2c.impl.I2CDeviceImpl;
import com.quadavo.uecs.pi.device.PiDeviceConfig;
import com.quadavo.uecs.pi.webui.WebUIApplication;

public class I2cDeviceConfig extends PiDeviceConfig {
	private static final long serialVersionUID = -9163314176407323242L;
	
	public static final String KEY_I2C_CLIENT_CLASS = "I2cClientClass";
	public static final String KEY_I2C_BUS = "I2cBus";
	public static final String KEY_I2C_ADDRESS = "I2cAddress";
	public static final String KEY_SENSE_INTERVAL = "SenseInterval";
	
	public I2cDeviceConfig() {
		setInt(KEY_I2C_BUS, 1);
		// The mode is read once, at construction, and stored as a class-name string. This requires
		// the node instance to exist before any config is created.
		if (WebUIApplication.getNodeInstance().isDevelopmentMode()) {
			setString(KEY_I2C_CLIENT_CLASS, PiI2CDeviceMockImpl.class.getName());
		} else {
			setString(KEY_I2C_CLIENT_CLASS, I2CDeviceImpl.class.getName());
		}
	}
	

}
