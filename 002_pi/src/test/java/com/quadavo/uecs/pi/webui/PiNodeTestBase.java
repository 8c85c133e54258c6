/*
 * Gives each test a fresh database in a temporary folder, with node settings saved for loopback
 * addresses and development mode, and a node loaded from them and registered with
 * WebUIApplication. Tests save devices through DatabaseUtils and then call startNode, which
 * reloads the settings, sets the node up and starts it. The node is stopped after every test, and
 * waitFor polls for results that arrive asynchronously.
 */
package com.quadavo.uecs.pi.webui;

import static org.junit.Assert.assertTrue;

import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.device.actuator.IActuatorAction;
import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.UecsPiNodeConfig;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.device.gpio.DigitalSwitchActuator;
import com.quadavo.uecs.pi.device.gpio.DigitalSwitchActuatorConfig;
import com.quadavo.uecs.pi.device.gpio.GpioDeviceConfig;
import com.quadavo.uecs.pi.device.gpio.RaspiGpioDevice;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A temporary database holding loopback development-mode node settings, and a node made from them
 * the way WebUIApplication.init makes it.
 */
public abstract class PiNodeTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected UecsPiNode node;

	/** GPIO device of the tests */
	public static class GpioDevice extends RaspiGpioDevice<GpioDeviceConfig> {
		public GpioDevice(String id) {
			super(id, new GpioDeviceConfig());
		}
	}

	/** Switch with an Autonomy action that leaves its value alone */
	public static class Switch extends DigitalSwitchActuator<DigitalSwitchActuatorConfig> {
		public Switch(String id) {
			super(id, new DigitalSwitchActuatorConfig());
		}

		@Override
		protected void onInit() throws Exception {
			super.onInit();
			// The empty action leaves the switch value wherever a test sets it while the component
			// runs in Autonomy mode.
			setAction(ActionMode.Autonomy, new IActuatorAction() {
				public void onStart(ActuatorComponent<?> c) {
				}

				public void onStop(ActuatorComponent<?> c) {
				}

				public void execute(ActuatorComponent<?> c) {
				}
			});
		}
	}

	@Before
	public void openDatabase() throws Exception {
		DatabaseManager.init(tmp.getRoot() + "/db/uecs.db");
		DatabaseUtils.init();
		UecsPiNodeConfig conf = new UecsPiNodeConfig();
		conf.setString("IpAddress", "127.0.0.1");
		conf.setString("BroadcastAddress", "127.0.0.1");
		conf.setBoolean("DevelopmentMode", true);
		DatabaseUtils.saveNodeConfig(conf);
		// The node starts from a default config and takes the stored values on top, so it sees
		// exactly what was saved above.
		node = new UecsPiNode(new UecsPiNodeConfig());
		node.getConfig().putAll(DatabaseUtils.loadNodeConfig());
		WebUIApplication.setNodeInstance(node);
	}

	@After
	public void stopNode() {
		node.stop();
	}

	/** Reads the stored settings again, sets the node up and starts it. */
	protected void startNode() {
		// Loaded again so that settings a test saved after openDatabase reach the node before
		// setup and start run.
		node.getConfig().putAll(DatabaseUtils.loadNodeConfig());
		node.setup();
		node.start();
	}

	/** Saves device "D:1" with switch "C:1" (CCM Switch1opr/rcA/rcM at 1-1-1). */
	protected static void saveSwitchDevice() throws Exception {
		GpioDevice device = new GpioDevice("D:1");
		device.getConfig().setString("DeviceName", "gpio");
		Switch sw = new Switch("C:1");
		sw.getConfig().setString("ComponentName", "pump");
		sw.getConfig().setString("CcmInfoName", "Switch");
		sw.getConfig().setInt("CcmLine", 1);
		sw.getConfig().setInt("CcmRoom", 1);
		sw.getConfig().setInt("CcmRegion", 1);
		sw.getConfig().setInt("CcmOrder", 1);
		device.addComponent(sw);
		DatabaseUtils.saveDevice(device);
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 100 times with 50 ms pauses, about 5 seconds in all, and stops as soon as
		// the condition holds. The final assert evaluates the condition once more, so a late
		// success still passes and a timeout fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

}
