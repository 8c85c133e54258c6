/*
 * Round-trip tests of stored configuration. One saves a GPIO device with a switch and rebuilds it
 * and its components from the database. The other exports the configuration to XML, changes and
 * deletes stored entries, and reads the export back to check that the node name, device and
 * component return.
 */
package com.quadavo.uecs.pi.db;

import static org.junit.Assert.assertEquals;

import com.quadavo.uecs.pi.device.PiDeviceBase;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

public class DatabaseUtilsTest extends PiNodeTestBase {

	@Test
	public void testDeviceSavedAndRebuilt() throws Exception {
		saveSwitchDevice();

		// loadDevices recreates each device with its stored class and config but no components;
		// those are added by init.
		List<PiDeviceBase<?>> devices = DatabaseUtils.loadDevices();
		assertEquals(1, devices.size());
		PiDeviceBase<?> device = devices.get(0);
		assertEquals(GpioDevice.class, device.getClass());
		assertEquals("gpio", device.getConfig().getString("DeviceName"));

		// init loads the components stored under the device id
		device.init(node);
		// The cast succeeds only if the stored component class is rebuilt as Switch.
		Switch sw = (Switch) device.getComponent("C:1");
		assertEquals("pump", sw.getConfig().getString("ComponentName"));
		assertEquals(1, sw.getConfig().getInt("CcmLine"));
		// Components can also be loaded by class across all devices.
		assertEquals(1, DatabaseUtils.loadComponents(Switch.class).size());
	}

	@Test
	public void testConfigXmlReadBack() throws Exception {
		saveSwitchDevice();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DatabaseUtils.writeConfigXml(out);

		// Both changes are made after the export, so reading the XML must restore the old name and
		// the deleted device.
		DatabaseUtils.saveNodeConfig("NodeName", "changed");
		DatabaseUtils.deleteDevice("D:1");
		DatabaseUtils.readConfigXml(new ByteArrayInputStream(out.toByteArray()));

		assertEquals("UecsPiNode", DatabaseUtils.loadNodeConfig().getString("NodeName"));
		assertEquals("gpio", DatabaseUtils.loadDevices().get(0).getConfig().getString("DeviceName"));
		// The component is restored under the same device id it was exported with.
		assertEquals("Switch", DatabaseUtils.loadComponents("D:1").get(0).getConfig().getString("CcmInfoName"));
	}

}
