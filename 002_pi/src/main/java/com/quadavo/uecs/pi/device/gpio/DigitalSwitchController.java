/*
 * Digital switch controller that adds nothing to the GPIO controller base besides its constructor.
 */
package com.quadavo.uecs.pi.device.gpio;

public class DigitalSwitchController<T extends DigitalSwitchControllerConfig> extends GpioControllerBase<T>
{
	public DigitalSwitchController(String id, T config){
		super(id, config);
	}
}
