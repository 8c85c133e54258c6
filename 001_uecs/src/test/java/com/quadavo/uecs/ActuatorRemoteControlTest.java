/*
 * Checks that a received rcA DATA CCM moves an actuator from autonomy into rcA mode and applies
 * its value, that the actuator returns to autonomy when the rcA expires, and that Interlock mode
 * ignores rcA. The test builds a node on loopback addresses and a device holding one test
 * actuator, then feeds XML to a DataProtocolHandler the way a UDP server would.
 */
package com.quadavo.uecs;

import static org.junit.Assert.assertEquals;

import com.quadavo.uecs.device.AbstractDevice;
import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.DeviceConfig;
import com.quadavo.uecs.device.actuator.AbstractCcmListenerAction;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.device.actuator.FixedValueAction;
import com.quadavo.uecs.protocol.handler.DataProtocolHandler;

import java.net.InetAddress;

import org.junit.Test;

/**
 * rcA CCMの受信によるアクチュエータの稼動状態の切り替えです。
 * (CcmService.checkExpirationを呼ぶためこのパッケージに置く)
 */
public class ActuatorRemoteControlTest {

	/** 自律動作では0を保ち、rcAでは受信値を設定するアクチュエータ */
	static class TestActuator extends ActuatorComponent<ComponentConfig> {
		TestActuator(ComponentConfig config) {
			super("act1", config);
		}

		@Override
		protected void onInit() {
			// In autonomy the value stays at 0, which makes a change to rcA easy to see.
			FixedValueAction off = new FixedValueAction();
			off.setValue(0);
			setAction(ActionMode.Autonomy, off);
			setAction(ActionMode.rcA, new AbstractCcmListenerAction() {
				@Override
				public void execute(ActuatorComponent<?> comp) throws Exception {
					// Copies the numeric value of the rcA CCM that is currently active.
					comp.setValue(comp.getActiveRcAService().getCcm().getNumberValue());
				}
			});
		}

		@Override
		protected void onStart() {
			setActionMode(ActionMode.Autonomy);
		}

		@Override
		protected void onStop() {
		}
	}

	private static void receive(DataProtocolHandler handler, String value) throws Exception {
		// room, region and order 1 match the component's CcmRoom, CcmRegion and CcmOrder settings,
		// and priority 10 goes with the DATA.
		String xml = "<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA type=\"Switch1rcA\" room=\"1\""
				+ " region=\"1\" order=\"1\" priority=\"10\">" + value + "</DATA><IP>127.0.0.2</IP></UECS>";
		handler.handle(new UecsRequest(InetAddress.getByName("127.0.0.2"), 16520,
				xml.getBytes("ISO-8859-1"), System.currentTimeMillis()), new UecsResponse());
	}

	@Test
	public void testRcA() throws Exception {
		NodeConfig nodeConf = new NodeConfig();
		nodeConf.setString("IpAddress", "127.0.0.1");
		nodeConf.setString("BroadcastAddress", "127.0.0.1");
		AbstractUecsNode<NodeConfig> node = new AbstractUecsNode<NodeConfig>(nodeConf) {
		};
		// setup runs before the device is added and initialised.
		node.setup();

		ComponentConfig conf = new ComponentConfig();
		conf.setString("ComponentName", "switch");
		conf.setString("CcmInfoName", "Switch");
		conf.setInt("CcmLine", 1);
		conf.setInt("CcmRoom", 1);
		conf.setInt("CcmRegion", 1);
		conf.setInt("CcmOrder", 1);
		final TestActuator act = new TestActuator(conf);
		AbstractDevice<DeviceConfig> device = new AbstractDevice<DeviceConfig>("dev1", new DeviceConfig()) {
			@Override
			protected void onInit() {
				addComponent(act);
			}

			@Override
			protected void onStart() {
			}

			@Override
			protected void onStop() {
			}
		};
		node.addDevice(device);
		device.init(node);
		// onStart sets Autonomy, so the starting value is 0.
		device.start();
		DataProtocolHandler handler = new DataProtocolHandler(node);
		assertEquals(0, act.getValue().intValue());

		// 受信したrcAで切り替わり、値がopr CCMで送られる
		receive(handler, "1");
		assertEquals(ActionMode.rcA, act.getActionMode());
		assertEquals(1, act.getValue().intValue());
		// The new value has also reached the first opr service.
		assertEquals(1, act.getOprServices()[0].getCcm().getNumberValue().intValue());

		// rcAの期限切れで自律動作に戻る
		CcmService rcA = act.getActiveRcAService();
		// Backdates the receive time so the rcA has 100 ms of its available time left. After the
		// 200 ms sleep, checkExpiration finds it expired.
		rcA.setValue(System.currentTimeMillis() - rcA.getCcm().getLevel().getAvailableTime() + 100, 1);
		Thread.sleep(200);
		rcA.checkExpiration();
		assertEquals(ActionMode.Autonomy, act.getActionMode());
		assertEquals(0, act.getValue().intValue());

		// Interlock中はrcAを受信しても切り替わらない
		act.changeMode(ActionMode.Interlock);
		receive(handler, "1");
		assertEquals(ActionMode.Interlock, act.getActionMode());
		// The value stays at the autonomy value of 0 and is not the received 1.
		assertEquals(0, act.getValue().intValue());

		device.stop();
	}
}
