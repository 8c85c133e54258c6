/*
 * Device with no behaviour of its own, built around a new DummyDeviceConfig.
 */
package myapp.device.sample1;

import com.quadavo.uecs.pi.device.PiDeviceBase;

public class DummyDevice extends PiDeviceBase<DummyDeviceConfig> {

	public DummyDevice(String id) {
		super(id, new DummyDeviceConfig());
	}
	
}
