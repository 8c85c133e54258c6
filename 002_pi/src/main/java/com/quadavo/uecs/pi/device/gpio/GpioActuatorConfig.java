/*
 * Holds the configuration keys shared by GPIO actuators. The constructor sets the default value to
 * 0, inverse off and IsRepresentative false. When LastValue is present, it takes precedence over
 * DefaultValue at actuator init.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.pi.device.PiActuatorConfig;

public class GpioActuatorConfig extends PiActuatorConfig{
	private static final long serialVersionUID = 1L;
	public static final String KEY_INVERSE = "InverseMode";
	public static final String KEY_ACTION_MODE = "ActionMode";
	public static final String KEY_DEFAULT_VALUE = "DefaultValue";
	public static final String KEY_FIXED_VALUE = "FixedValue";
	public static final String KEY_LAST_VALUE = "LastValue";
	public static final String KEY_GPIO_PIN_INTERLOCK = "GpioPinInterlock";
	
	
	public GpioActuatorConfig(){
		setInt(KEY_DEFAULT_VALUE, 0);
		setBoolean(KEY_INVERSE, false);
		setBoolean("IsRepresentative", false);
	}
}
