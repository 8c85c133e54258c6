package com.quadavo.uecs.pi.device.gpio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class DigitalSwitchActuatorTest extends PiNodeTestBase {

	private Switch getSwitch() {
		return (Switch) node.getDevice("D:1").getComponent("C:1");
	}

	@Test
	public void testLastValueKeptAcrossRestart() throws Exception {
		saveSwitchDevice();
		startNode();
		getSwitch().on();

		node.restart();
		assertTrue(getSwitch().isOn());
	}

	@Test
	public void testRcMTakesOver() throws Exception {
		saveSwitchDevice();
		startNode();
		final Switch sw = getSwitch();
		assertTrue(sw.isOff());

		byte[] data = ("<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA type=\"Switch1rcM\" room=\"1\""
				+ " region=\"1\" order=\"1\" priority=\"1\">1</DATA><IP>127.0.0.1</IP></UECS>").getBytes("ISO-8859-1");
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 16520));
		}
		waitFor(() -> sw.isOn());
		assertEquals(ActionMode.rcM, sw.getActionMode());
	}

}
