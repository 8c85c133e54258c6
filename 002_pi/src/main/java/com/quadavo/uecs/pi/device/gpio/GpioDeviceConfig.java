/*
 * Configuration type for GPIO devices that adds no keys of its own.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.pi.device.PiDeviceConfig;

public class GpioDeviceConfig extends PiDeviceConfig{
	public GpioDeviceConfig(){
	}
}
