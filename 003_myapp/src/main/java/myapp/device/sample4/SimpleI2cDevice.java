/*
 * I2C device that, after the parent has initialised, copies the node's Room, Region, Order and
 * Priority into the CCM fields of each component it holds.
 */
package myapp.device.sample4;

import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.pi.UecsPiNodeConfig;
import com.quadavo.uecs.pi.device.i2c.I2cDeviceBase;

public class SimpleI2cDevice extends I2cDeviceBase<SimpleI2cDeviceConfig> {
	
	public SimpleI2cDevice(String deviceId) {
		super(deviceId, new SimpleI2cDeviceConfig());
	}
	
	@Override
	protected void onInit() throws Exception {
		super.onInit();
		
		// The node config is cast to UecsPiNodeConfig, so a node with another config type fails
		// here with a ClassCastException.
		UecsPiNodeConfig nconf = (UecsPiNodeConfig)getNode().getConfig();
		for(IComponent<?> compo : listComponents()) {
			ComponentConfig conf = compo.getConfig();
			conf.setInt("CcmRoom", nconf.getInt("Room", 0));
			conf.setInt("CcmRegion", nconf.getInt("Region", 0));
			conf.setInt("CcmOrder", nconf.getInt("Order", 0));
			conf.setInt("CcmPriority", nconf.getInt("Priority", 0));
		}
	}
	
}
