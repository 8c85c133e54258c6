/*
 * Holds the config keys and defaults for DigitalPositioningActuator: four GPIO pin names, the
 * full-travel time in seconds and the gap-correction switch.
 */
package com.quadavo.uecs.pi.device.gpio;

public class DigitalPositioningActuatorConfig extends GpioActuatorConfig {

	private static final long serialVersionUID = 1L;

	/** GPIO Pin番号 ポジショニング上方向(Input) */
	public static final String KEY_GPIO_PIN_UP_IN = "GpioPinUpIn";

	/** GPIO Pin番号 ポジショニング上方向(Output) */
	public static final String KEY_GPIO_PIN_UP_OUT = "GpioPinUpOut";

	/** GPIO Pin番号 ポジショニング下方向(Input) */
	public static final String KEY_GPIO_PIN_DOWN_IN = "GpioPinDownIn";

	/** GPIO Pin番号 ポジショニング下方向(Output) */
	public static final String KEY_GPIO_PIN_DOWN_OUT = "GpioPinDownOut";

	/** (秒)1周・上下計測時間 */
	public static final String KEY_MAX_POSITION_TIME = "MaxPositionTime";

	/** ギャップ補正の実施有無 */
	public static final String KEY_GAP_CORRECTION = "GapCorrection";

	/**
	 * MaxPositionTime defaults to 0; with that value the actuator schedules no polling task and
	 * never drives its outputs.
	 */
	public DigitalPositioningActuatorConfig() {
		setInt(KEY_MAX_POSITION_TIME, 0);
	}
}
