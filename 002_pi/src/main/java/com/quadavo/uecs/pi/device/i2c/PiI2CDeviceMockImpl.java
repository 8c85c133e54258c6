/*
 * No-op I2CDevice that I2cDeviceConfig names as the client class in development mode, so I2C code
 * runs without hardware. Every read returns 0 and leaves any buffer untouched, and every write
 * discards its data without throwing.
 */
package com.quadavo.uecs.pi.device.i2c;

import com.pi4j.io.i2c.I2CDevice;

import java.io.IOException;

public class PiI2CDeviceMockImpl implements I2CDevice {

	@Override
	public int getAddress() {
		// Always reports address 0, whatever address was configured.
		return 0;
	}

	@Override
	public int read() throws IOException {
		return 0;
	}

	@Override
	public int read(int address) throws IOException {
		return 0;
	}

	@Override
	public int read(byte[] buffer, int offset, int size) throws IOException {
		// A count of 0 means no bytes were read; the buffer keeps its previous contents.
		return 0;
	}

	@Override
	public int read(int address, byte[] buffer, int offset, int size)
			throws IOException {
		return 0;
	}

	@Override
	public int read(byte[] writeBuffer, int writeOffset, int writeSize,
			byte[] readBuffer, int readOffset, int readSize) throws IOException {
		// Combined write-then-read also does nothing and reports zero bytes read.
		return 0;
	}

	@Override
	public void write(byte data) throws IOException {
	}

	@Override
	public void write(int address, byte data) throws IOException {
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
	}

	@Override
	public void write(int address, byte[] buffer, int offset, int length)
			throws IOException {
	}

	@Override
	public void write(byte[] buffer) throws IOException {
	}

	@Override
	public void write(int address, byte[] buffer) throws IOException {
	}

}
