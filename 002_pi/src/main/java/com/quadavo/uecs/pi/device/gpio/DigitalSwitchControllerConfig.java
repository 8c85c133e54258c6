/*
 * Configuration type for the digital switch controller that adds no keys.
 */
package com.quadavo.uecs.pi.device.gpio;

public class DigitalSwitchControllerConfig extends GpioControllerConfig{
	public DigitalSwitchControllerConfig(){
	}
}
