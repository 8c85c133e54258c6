/*
 * Defaults for a humidity sensor fed from a serial port, reporting in percent at CCM level
 * A_10S_0.
 */
package myapp.device.sample3;

import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.pi.device.PiSensorConfig;

/**
 * RegexSensor設定
 */
public class RegexSensorConfig extends PiSensorConfig {

	private static final long serialVersionUID = -2298819350796006077L;

	public static final String KEY_REGEX_PATTERN = "RegexPattern";
	
	public RegexSensorConfig() {
		setString("ComponentName", "Serial Port Sensor");
		setString("CcmInfoName", "InAirHumid");
		setString("CcmLevel", CcmLevel.A_10S_0.toString());
		setString("CcmUnit", "%");
		// Group 1 of this pattern matches digits, dots, minus and plus signs between the HUMID
		// marker and the closing bracket. For example, in [HUMID:45.2] group 1 is 45.2.
		setString(KEY_REGEX_PATTERN, "\\[HUMID:([0-9.\\-\\+]+)\\]");
	}
	
	
	
}
