/*
 * Names the two configuration keys the serial-port device base reads: the port to open and its
 * speed. The defaults are applied where the keys are read.
 */
package com.quadavo.uecs.pi.device.serial;

import com.quadavo.uecs.pi.device.PiDeviceConfig;

/**
 * シリアルポートデバイスコンフィグ.
 */
public class SerialPortDeviceConfig extends PiDeviceConfig {

	private static final long serialVersionUID = 1L;

	/** ポートID (例: /dev/ttyUSB0)。空の場合はポートを開かない. */
	public static final String KEY_SERIAL_PORT_ID = "SerialPortId";
	/** 通信速度(bps). */
	public static final String KEY_SERIAL_PORT_SPEED = "SerialPortSpeed";

}
