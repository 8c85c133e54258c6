/*
 * Serial device defaults that name the device after SimpleSerialDevice and set the port speed to
 * 9600. The port id still has to be filled in.
 */
package myapp.device.sample3;

import com.quadavo.uecs.pi.device.serial.SerialPortDeviceConfig;

/**
 * シリアルデバイスの例。
 */
public class SimpleSerialDeviceConfig extends SerialPortDeviceConfig {

	private static final long serialVersionUID = -5081030325821182630L;
	
	public SimpleSerialDeviceConfig() {
		setString("DeviceName", SimpleSerialDevice.class.getSimpleName());
		setString("SerialPortId", "");
		setInt("SerialPortSpeed", 9600);
	}

}
