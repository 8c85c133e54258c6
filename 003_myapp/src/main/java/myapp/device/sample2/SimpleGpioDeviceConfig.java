/*
 * Configuration type for SimpleGpioDevice that adds nothing to the inherited GPIO settings.
 */
package myapp.device.sample2;

import com.quadavo.uecs.pi.device.gpio.GpioDeviceConfig;

/**
 * GPIOデバイスのコンフィグ
 */
public class SimpleGpioDeviceConfig extends GpioDeviceConfig {

	private static final long serialVersionUID = -2238752941334340868L;

}
