/*
 * Callbacks an I2C reader implements: one receives the I2CDevice to read from, the other an
 * Exception.
 */
package com.quadavo.uecs.pi.device.i2c;

import com.pi4j.io.i2c.I2CDevice;

public interface I2cReader {

	public void onReadProcess(I2CDevice i2cDev) throws Exception;
	public void onReadError(Exception e);

}
