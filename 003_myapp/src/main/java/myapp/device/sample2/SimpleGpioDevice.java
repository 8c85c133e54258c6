/*
 * GPIO device whose initialisation copies the node's Room, Region, Order and Priority settings
 * into the CCM address fields of each component it holds. All its components then share the node's
 * address.
 */
package myapp.device.sample2;

import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.pi.UecsPiNodeConfig;
import com.quadavo.uecs.pi.device.gpio.RaspiGpioDevice;

/**
 * GPIO関連のコンポーネントを保持する仮想デバイス
 */
public class SimpleGpioDevice extends RaspiGpioDevice<SimpleGpioDeviceConfig> {
	
	public SimpleGpioDevice(String id) {
		super(id, new SimpleGpioDeviceConfig());
	}

	@Override
	protected void onInit() throws Exception {
		super.onInit();
		
		// The copy runs after the parent's initialisation, so it replaces any CCM values the
		// components carried before. Any node key that is missing gives 0.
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
