/*
 * I2C device defaults: named after SimpleI2cDevice, at bus address 0x40.
 */
package myapp.device.sample4;

import com.quadavo.uecs.pi.device.i2c.I2cDeviceConfig;

public class SimpleI2cDeviceConfig extends I2cDeviceConfig {
	
	public SimpleI2cDeviceConfig() {
		setString("DeviceName", SimpleI2cDevice.class.getSimpleName());
		setInt("I2cAddress", 0x40);
	}

}
