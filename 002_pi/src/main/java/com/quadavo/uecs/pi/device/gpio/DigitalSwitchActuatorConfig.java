/*
 * Adds the output and input pin name keys for the switch actuator and, beyond the base defaults,
 * sets the fixed value to 0.
 */
package com.quadavo.uecs.pi.device.gpio;

public class DigitalSwitchActuatorConfig extends GpioActuatorConfig{
	private static final long serialVersionUID = 1L;
	public static final String KEY_GPIO_PIN_SW_OUT = "GpioPinSwOut";
	public static final String KEY_GPIO_PIN_SW_IN = "GpioPinSwIn";
	
	public DigitalSwitchActuatorConfig(){
		setInt(KEY_DEFAULT_VALUE, 0);
		setInt(KEY_FIXED_VALUE, 0);
		setBoolean(KEY_INVERSE, false);
		setBoolean("IsRepresentative", false);
	}
}
