/*
 * Defaults for a CO2 sensor on the I2C bus, reporting in ppm with CCM cast 0 and a SenseInterval
 * of 10.
 */
package myapp.device.sample4;

import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.pi.device.i2c.I2cSensorConfig;

public class I2cCo2SensorConfig extends I2cSensorConfig {
	
	private static final long serialVersionUID = -321642178913071370L;

	public I2cCo2SensorConfig() {
		setString("ComponentName", "I2C Bus Sensor");
		setString("CcmInfoName", "InAirCO2");
		setString("CcmLevel", CcmLevel.A_10S_0.toString());
		setString("CcmUnit", "ppm");
		setInt("CcmCast", 0);
		setInt("SenseInterval", 10);
	}
	
}
