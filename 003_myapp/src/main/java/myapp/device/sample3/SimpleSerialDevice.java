/*
 * Serial port device. On initialisation it gives its components the node's CCM address. Each block
 * of bytes it receives goes to every RegexSensor it holds.
 */
package myapp.device.sample3;

import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.pi.UecsPiNodeConfig;
import com.quadavo.uecs.pi.device.serial.SerialPortDeviceBase;

/**
 *　センサーを実装したデバイスの例。
 *　親クラスのSerialPortDeviceBaseと受信メソッドの定義を変更する。
 */
public class SimpleSerialDevice extends SerialPortDeviceBase<SimpleSerialDeviceConfig> {
	
	public SimpleSerialDevice(String deviceId) {
		super(deviceId, new SimpleSerialDeviceConfig());
	}
	
	@Override
	protected void onInit() throws Exception {
		super.onInit();
		
		// This is the same copy as in the GPIO and I2C samples; a node key that is missing becomes
		// 0.
		UecsPiNodeConfig nconf = (UecsPiNodeConfig)getNode().getConfig();
		for(IComponent<?> compo : listComponents()) {
			ComponentConfig conf = compo.getConfig();
			conf.setInt("CcmRoom", nconf.getInt("Room", 0));
			conf.setInt("CcmRegion", nconf.getInt("Region", 0));
			conf.setInt("CcmOrder", nconf.getInt("Order", 0));
			conf.setInt("CcmPriority", nconf.getInt("Priority", 0));
		}
	}
	
	@Override
	public void dataReceived(byte[] data) {
		// Each RegexSensor gets the same byte array, and components of other types are skipped.
		// With no RegexSensor present, the data goes nowhere.
		for(RegexSensor sensor : listComponents(RegexSensor.class)) {
			sensor.parseData(data);
		}
	}
}
