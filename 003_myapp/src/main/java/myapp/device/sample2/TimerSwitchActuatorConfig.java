package myapp.device.sample2;

import com.quadavo.uecs.pi.device.gpio.DigitalSwitchActuatorConfig;

/**
 * スイッチ実装のコンフィグ
 */
public class TimerSwitchActuatorConfig extends DigitalSwitchActuatorConfig {

	private static final long serialVersionUID = 1L;

	/**
	 * These periodic keys get no value in the constructor, so they are absent until something sets
	 * them.
	 */
	public static final String KEY_PERIODIC_INTERVAL = "PeriodicInterval";
	public static final String KEY_PERIODIC_ON = "PeriodicOn";
	public static final String KEY_PERIODIC_INACTIVE_START_HOUR = "PeriodicInactiveStartHour";
	public static final String KEY_PERIODIC_INACTIVE_START_MIN = "PeriodicInactiveStartMinute";
	public static final String KEY_PERIODIC_INACTIVE_END_HOUR = "PeriodicInactiveEndHour";
	public static final String KEY_PERIODIC_INACTIVE_END_MIN = "PeriodicInactiveEndMinute";
	
	public TimerSwitchActuatorConfig() {
		setInt("DefaultValue", 0);
		setInt("FixedValue", 0);
		setBoolean("InverseMode", false);
		setBoolean("IsRepresentative", false);
		setInt("CcmLine", 1);
		setInt("GpioPinSwOut", 0);
		setString("ComponentName", "Timer Switch");
		setString("CcmInfoName", "Switch");
	}
	
}
