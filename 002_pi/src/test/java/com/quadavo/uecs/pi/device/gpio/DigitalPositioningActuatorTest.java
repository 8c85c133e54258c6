/*
 * Checks that a positioning actuator given a new target while moving ends at the new target. A
 * window with a 4 s full travel is stored and started through the node, sent to 50 %, and
 * redirected to 60 % after 0.8 s. Once it stops, its position must be 60 within a tolerance of 4.
 */
package com.quadavo.uecs.pi.device.gpio;

import static org.junit.Assert.assertEquals;

import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import org.junit.Test;

public class DigitalPositioningActuatorTest extends PiNodeTestBase {

	/** Window with a full travel of 4 s */
	public static class Window extends DigitalPositioningActuator<DigitalPositioningActuatorConfig> {
		public Window(String id) {
			super(id, new DigitalPositioningActuatorConfig());
		}
	}

	@Test
	public void testNewTargetDuringMoveIsReached() throws Exception {
		GpioDevice device = new GpioDevice("D:1");
		Window window = new Window("C:1");
		window.getConfig().setString("CcmInfoName", "Window");
		// With a 4 s full travel, each 1 % of position corresponds to 40 ms of drive time.
		window.getConfig().setInt("MaxPositionTime", 4);
		device.addComponent(window);
		DatabaseUtils.saveDevice(device);
		startNode();

		// The instance built by the node is used, not the one saved above.
		final Window started = (Window) node.getDevice("D:1").getComponent("C:1");
		started.setPosition(50);
		// 800 ms is 800/4000, or 20 % of the full travel.
		Thread.sleep(800);
		// about 20 % travelled: 40 % more from here
		started.setPosition(60);
		waitFor(() -> started.getActionStatus() == DigitalPositioningActuator.STOP);
		// The delta of 4 covers sleep and scheduling jitter of about 160 ms of travel.
		assertEquals(60, started.getPosition(), 4);
	}

}
