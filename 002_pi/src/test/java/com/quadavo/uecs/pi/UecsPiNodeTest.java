/*
 * Node lifecycle tests. The first starts a node from stored config, waits for its own Date CCM to
 * come back over loopback, then restarts with a changed name and checks that config is reloaded,
 * components are rebuilt and the editing flag is cleared. The second makes the start fail by
 * holding a port and checks that the port already bound is released.
 */
package com.quadavo.uecs.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.NodeRuntimeException;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import java.net.DatagramSocket;

import org.junit.Test;

public class UecsPiNodeTest extends PiNodeTestBase {

	@Test
	public void testStoredSetupRestartAndLoopback() throws Exception {
		saveSwitchDevice();
		// Stored before startNode, so the node reads both options at start.
		DatabaseUtils.saveNodeConfig("SendDatetime", "true");
		DatabaseUtils.saveNodeConfig("ReceiveDatetime", "true");
		startNode();

		IComponent<?> sw = node.getDevice("D:1").getComponent("C:1");
		// The switch starts in autonomous mode, since no remote control CCM has arrived yet.
		assertEquals(ActionMode.Autonomy, ((Switch) sw).getActionMode());
		// the node's own Date CCM comes back over loopback and clears the date/time status
		waitFor(() -> (node.getStatus() & 0x200000) == 0);

		DatabaseUtils.saveNodeConfig("NodeName", "renamed");
		// Set just before restart, which must clear it again.
		node.setConfigEditing(true);
		node.restart();
		assertEquals("renamed", node.getName());
		assertFalse(node.isConfigEditing());
		// Restart builds new component instances, so the reference taken before no longer matches.
		assertNotSame(sw, node.getDevice("D:1").getComponent("C:1"));
		// Two NODE entries are expected after the initial start and the restart.
		assertEquals(2, UecsPiLogger.getLogs("NODE", 10).size());
	}

	@Test
	public void testFailedStartReleasesWhatItOpened() throws Exception {
		// Holding port 16529 makes the node's own bind fail. Binding 16520 in the catch throws if
		// the failed start left that port open.
		try (DatagramSocket scanPort = new DatagramSocket(16529)) {
			startNode();
			fail();
		} catch (NodeRuntimeException e) {
			// the data port, bound before the scan port failed, is free again
			new DatagramSocket(16520).close();
		}
	}

}
