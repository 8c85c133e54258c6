/*
 * Holds the LastValue key, which DigitalSwitchActuator uses when saving its last value to the
 * database.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.pi.device.PiControllerConfig;

public class GpioControllerConfig extends PiControllerConfig{
	private static final long serialVersionUID = 1L;
	public static final String KEY_LAST_VALUE = "LastValue";
	
	public GpioControllerConfig(){
	}
}
