/*
 * Reads two bytes in each sensing cycle and combines them, high byte first, into the value.
 */
package myapp.device.sample4;

import com.pi4j.io.i2c.I2CDevice;
import com.quadavo.uecs.pi.device.i2c.I2cSensorBase;

/**
 * I2C接続のCO2センサー.
 * SenseInterval（秒）ごとに2バイト（上位、下位）を読み、CO2濃度（ppm）とする。
 */
public class I2cCo2Sensor extends I2cSensorBase<I2cCo2SensorConfig> {

	public I2cCo2Sensor(String id) {
		super(id, new I2cCo2SensorConfig());
	}

	@Override
	public void onReadProcess(I2CDevice i2cDev) throws Exception {
		byte[] buf = new byte[2];
		i2cDev.read(buf, 0, buf.length);
		// The masks stop sign extension: 0x01 and 0xF4 give 256 + 244 = 500 rather than a negative
		// number.
		setValue(((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
	}

}
