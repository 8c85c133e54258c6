/*
 * Tests a GPIO switch running inside a started node. It checks that the last value survives a
 * restart, that an rcM CCM sent over UDP loopback switches the output and the mode, and that value
 * recording of one actuator continues after another stops. It also checks that a pin shared by two
 * switches and a sensor is left to the component that provisioned it, so neither start nor stop
 * sets the checked status bits.
 */
package com.quadavo.uecs.pi.device.gpio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioProviderBase;
import com.pi4j.io.gpio.RaspiPin;
import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

import org.junit.Test;

public class DigitalSwitchActuatorTest extends PiNodeTestBase {

	/** Digital input sensor that ignores its level changes */
	public static class Sensor extends DigitalSensorBase<DigitalSensorConfig> {
		public Sensor(String id) {
			super(id, new DigitalSensorConfig());
		}

		@Override
		protected void onSensePinStateChanged(boolean b) {
		}
	}

	/**
	 * Looked up again on each call, because a restart replaces the component instances.
	 */
	private Switch getSwitch() {
		return (Switch) node.getDevice("D:1").getComponent("C:1");
	}

	@Test
	public void testLastValueKeptAcrossRestart() throws Exception {
		saveSwitchDevice();
		startNode();
		getSwitch().on();

		// The switch is read after the restart from the new instance, so being on shows the value
		// was restored from storage.
		node.restart();
		assertTrue(getSwitch().isOn());
	}

	@Test
	public void testRcMTakesOver() throws Exception {
		saveSwitchDevice();
		startNode();
		final Switch sw = getSwitch();
		assertTrue(sw.isOff());

		// A UECS DATA message for the switch's rcM type, sent to the node's data port 16520 on
		// loopback.
		byte[] data = ("<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA type=\"Switch1rcM\" room=\"1\""
				+ " region=\"1\" order=\"1\" priority=\"1\">1</DATA><IP>127.0.0.1</IP></UECS>").getBytes("ISO-8859-1");
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 16520));
		}
		waitFor(() -> sw.isOn());
		assertEquals(ActionMode.rcM, sw.getActionMode());
	}

	@Test
	public void testRecordingGoesOnAfterAnotherActuatorStops() throws Exception {
		saveSwitchDevice();
		Switch recorded = new Switch("C:2");
		recorded.getConfig().setString("CcmInfoName", "Valve");
		// Records every second, so the 2.5 s wait below gives at least two chances to write after
		// the stop.
		recorded.getConfig().setInt("RecordInterval", 1);
		DatabaseUtils.saveComponent("D:1", recorded);
		startNode();

		getSwitch().stop();
		Date stopped = new Date();
		Thread.sleep(2500);
		// Any value stored for C:2 after the other switch stopped shows recording continued.
		assertFalse(DatabaseUtils.getComponentValues("C:2", stopped, new Date()).isEmpty());
	}

	/** Outside development mode, with pins of a provider that only keeps their states. */
	@Test
	public void testSharedInputPinReleasedByItsOwnerOnly() throws Exception {
		// The provider is named after the provider that RaspiPin pins report, so pins can be
		// provisioned on it while it only keeps their states.
		GpioFactory.setDefaultProvider(new GpioProviderBase() {
			public String getName() {
				return RaspiPin.GPIO_02.getProvider();
			}
		});
		DatabaseUtils.saveNodeConfig("DevelopmentMode", "false");
		saveSwitchDevice();
		// Three components use GPIO 2: C:1 and C:2 as interlock pins and C:3 as the sense input.
		DatabaseUtils.saveComponentConfig("C:1", "GpioPinInterlock", "GPIO 2");
		Switch second = new Switch("C:2");
		second.getConfig().setString("CcmInfoName", "Valve");
		second.getConfig().setString("GpioPinInterlock", "GPIO 2");
		DatabaseUtils.saveComponent("D:1", second);
		Sensor sensor = new Sensor("C:3");
		sensor.getConfig().setString("CcmInfoName", "Door");
		sensor.getConfig().setString("CcmLevel", "A-1S-0");
		sensor.getConfig().setString("GpioPinSenseIn", "GPIO 2");
		DatabaseUtils.saveComponent("D:1", sensor);
		startNode();
		// These status bits must stay clear both after start and after stop.
		assertEquals(0, node.getStatus() & 201326592);

		// each component that reuses the pin leaves it to the switch that provisioned it
		node.stop();
		assertEquals(0, node.getStatus() & 201326592);
	}

}
