/*
 * Sensor that reports a fixed value. On start it reads the SenseValue setting as a float, falling
 * back to 0, and passes that to setValue. It does nothing on stop.
 */
package myapp.device.sample1;

import com.quadavo.uecs.pi.device.PiSensorBase;

public class DummySensor extends PiSensorBase<DummySensorConfig> {
	
	public DummySensor(String id) {
		super(id, new DummySensorConfig());
	}

	@Override
	protected void onStart() throws Exception {
		Number val = getConfig().getFloat(DummySensorConfig.KEY_SENSE_VALUE, 0);
		super.setValue(val);
	}

	@Override
	protected void onStop() throws Exception {
	}

}
