package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.pi.device.PiSensorConfig;

/**
 * The pull resistance value must be a PinPullResistance constant name. The default debounce of 0
 * applies none.
 */
public class DigitalSensorConfig extends PiSensorConfig {
	/** sense_in GPIO Pin番号 */
	public static final String KEY_GPIO_PIN_SENSE_INPUT = "GpioPinSenseIn";

	/** pin pull resistance */
	public static final String KEY_PIN_PULL_RESISTANCE = "PinPullRegistance";

	/** input pin debounce */
	public static final String KEY_PIN_INPUT_DEBOUNCE = "PinInputDebounce";
}
