/*
 * Default settings for the dummy sensor. Its CCM room, region, order, priority and cast are all 1,
 * and its SenseValue is 0. DummySensor reads SenseValue on start, and DummyDevicePage edits it.
 */
package myapp.device.sample1;

import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.pi.device.PiSensorConfig;

public class DummySensorConfig extends PiSensorConfig {

	public static final String KEY_SENSE_VALUE = "SenseValue";

	public DummySensorConfig() {
		setString("ComponentName", "Dummy Sensor");
		setString("CcmInfoName", "InAirTemp");
		setString("CcmLevel", CcmLevel.A_10S_0.toString());
		setInt("CcmRoom", 1);
		setInt("CcmRegion", 1);
		setInt("CcmOrder", 1);
		setInt("CcmPriority", 1);
		setString("CcmUnit", "C");
		setString("CcmSide", "S");
		setInt("CcmCast", 1);
		setInt(KEY_SENSE_VALUE, 0);
	}

}
