/*
 * Empty configuration that gives DummyDevice a config type of its own.
 */
package myapp.device.sample1;

import com.quadavo.uecs.pi.device.PiDeviceConfig;

public class DummyDeviceConfig extends PiDeviceConfig {

}
