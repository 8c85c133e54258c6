/*
 * Base for I2C sensors that, on start, registers itself as a periodic reader task on its device,
 * using the configured interval in seconds. The default read does nothing, and a reported read
 * error clears the sensor value to null.
 */
package com.quadavo.uecs.pi.device.i2c;

import com.pi4j.io.i2c.I2CDevice;
import com.quadavo.uecs.pi.device.PiSensorBase;

import java.util.concurrent.TimeUnit;

public class I2cSensorBase <T extends I2cSensorConfig> extends PiSensorBase<T>
		implements I2cReader {

	public I2cSensorBase(String id, T config) {
		super(id, config);
	}

	@Override
	protected void onStart() throws Exception {
		int period = getConfig().getInt(I2cSensorConfig.KEY_SENSE_INTERVAL);
		// An interval of zero or less, including a missing value if getInt yields 0, schedules no
		// reads.
		if (period > 0) {
			((I2cDeviceBase)getDevice()).addI2cReaderTask(this, period, TimeUnit.SECONDS);
		}
	}

	@Override
	protected void onStop() throws Exception {
	}

	@Override
	public void onReadProcess(I2CDevice i2cDev) throws Exception {
	}

	@Override
	public void onReadError(Exception e) {
		// Null marks the reading as unavailable instead of keeping a stale value.
		setValue(null);
	}

}
