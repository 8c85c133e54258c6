/*
 * Base class for serial-port devices. onStart opens the configured port at the configured speed
 * and attaches a listener that passes each received chunk to the subclass's dataReceived. onStop
 * removes the listener and closes the port. The port field is assigned only after a successful
 * open, so onStop does nothing when no port was configured or the open failed.
 */
package com.quadavo.uecs.pi.device.serial;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.quadavo.uecs.pi.device.PiDeviceBase;

/**
 * シリアルポートデバイス基底クラス. 開始時にポートを開き、受信したデータを dataReceived に渡し、停止時に閉じます。
 * 
 * @param <T> デバイスコンフィグ
 */
public abstract class SerialPortDeviceBase<T extends SerialPortDeviceConfig> extends PiDeviceBase<T> {

	private SerialPort serialPort;

	protected SerialPortDeviceBase(String deviceId, T config) {
		super(deviceId, config);
	}

	@Override
	protected void onStart() throws Exception {
		super.onStart();

		String portId = getConfig().getString(SerialPortDeviceConfig.KEY_SERIAL_PORT_ID, "");
		// An absent or empty port ID means the device starts without serial I/O, and serialPort
		// stays null.
		if (portId.isEmpty()) {
			return;
		}
		SerialPort port = SerialPort.getCommPort(portId);
		// Falls back to 9600 bps when no speed is configured.
		port.setBaudRate(getConfig().getInt(SerialPortDeviceConfig.KEY_SERIAL_PORT_SPEED, 9600));
		// A failed open throws, so the device start fails instead of running with a closed port.
		if (!port.openPort()) {
			throw new Exception("serial port open failed : " + portId);
		}
		// Each chunk jSerialComm has read is handed over as it arrives, on its event thread.
		port.addDataListener(new SerialPortDataListener() {
			@Override
			public int getListeningEvents() {
				return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
			}

			@Override
			public void serialEvent(SerialPortEvent event) {
				dataReceived(event.getReceivedData());
			}
		});
		// Assigned last, so onStop only closes a port that really opened.
		serialPort = port;
	}

	@Override
	protected void onStop() throws Exception {
		if (serialPort != null) {
			// The listener is removed before closing, so no callback reaches dataReceived while
			// the port shuts down.
			serialPort.removeDataListener();
			serialPort.closePort();
			serialPort = null;
		}
		super.onStop();
	}

	/**
	 * 受信したデータを処理します.
	 * 
	 * @param data 受信データ
	 */
	public abstract void dataReceived(byte[] data);

}
