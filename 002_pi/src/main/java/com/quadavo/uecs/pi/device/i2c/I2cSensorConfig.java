/*
 * Sensor config adding the key under which the read interval, in seconds, is stored.
 */
package com.quadavo.uecs.pi.device.i2c;

import com.quadavo.uecs.pi.device.PiSensorConfig;

public class I2cSensorConfig extends PiSensorConfig {

	public static final String KEY_SENSE_INTERVAL = "SenseInterval";
	
}
