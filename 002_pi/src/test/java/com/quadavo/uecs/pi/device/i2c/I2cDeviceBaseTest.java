/*
 * Runs a CO2 sensor on an I2C device built from stored config through the node. It waits for the
 * first scheduled read and checks that the value reaches both the sensor and its CCM.
 */
package com.quadavo.uecs.pi.device.i2c;

import static org.junit.Assert.assertEquals;

import com.pi4j.io.i2c.I2CDevice;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import org.junit.Test;

public class I2cDeviceBaseTest extends PiNodeTestBase {

	public static class I2cDevice extends I2cDeviceBase<I2cDeviceConfig> {
		public I2cDevice(String id) {
			super(id, new I2cDeviceConfig());
		}
	}

	/** CO2 sensor reading one byte over 400 ppm */
	public static class Co2Sensor extends I2cSensorBase<I2cSensorConfig> {
		public Co2Sensor(String id) {
			super(id, new I2cSensorConfig());
		}

		@Override
		public void onReadProcess(I2CDevice i2cDev) throws Exception {
			// The assertions below expect 400, so the client used in the test returns 0 from read.
			setValue(400 + i2cDev.read());
		}
	}

	@Test
	public void testReaderTaskFedByMock() throws Exception {
		I2cDevice device = new I2cDevice("D:i2c");
		Co2Sensor sensor = new Co2Sensor("C:co2");
		sensor.getConfig().setString("CcmInfoName", "InAirCO2");
		sensor.getConfig().setString("CcmLevel", "A-10S-0");
		sensor.getConfig().setString("CcmSide", "S");
		// The sense interval is set to 1, though the first read is scheduled with no delay.
		sensor.getConfig().setInt("SenseInterval", 1);
		device.addComponent(sensor);
		DatabaseUtils.saveDevice(device);
		startNode();

		// The node's rebuilt instance is fetched, since the objects constructed above are only
		// used for saving.
		final Co2Sensor running = (Co2Sensor) node.getDevice("D:i2c").getComponent("C:co2");
		waitFor(() -> running.getValue() != null);
		assertEquals(400, running.getValue().intValue());
		// The same number must also appear as the CCM's numeric value.
		assertEquals(400, running.getCcmService().getCcm().getNumberValue().intValue());
	}

}
