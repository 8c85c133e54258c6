/*
 * Deadlock test for stopping an actuator while an rcA receipt is being applied. One thread opens a
 * database transaction, waits until a receiver thread applying an rcA "on" value is blocked, then
 * stops the device inside that transaction. Both threads must finish within five seconds, the "on"
 * value must have taken effect, and an "off" received after the stop must change nothing.
 */
package com.quadavo.uecs.pi.device.gpio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;
import com.quadavo.uecs.protocol.DataCcm;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * Alone in its class: on a deadlock its threads keep the database lock until the forked JVM ends.
 */
public class ActuatorStopTest extends PiNodeTestBase {

	/**
	 * A stop inside a transaction does not wait for an rcA receipt that waits for the database
	 * to save its value, and a receipt after the stop starts nothing.
	 */
	@Test
	public void testStopInTransactionDuringRcA() throws Exception {
		// The device is built and started directly, not through the node's stored setup.
		GpioDevice device = new GpioDevice("D:1");
		Switch sw = new Switch("C:1");
		sw.getConfig().setString("CcmInfoName", "Switch");
		sw.getConfig().setInt("CcmLine", 1);
		device.addComponent(sw);
		device.init(node);
		device.start();
		CcmService rcA = null;
		// Picks the switch's rcA service by its type string; if none matched, rcA stays null and
		// the receiver thread fails.
		for (CcmService service : node.listCcmService()) {
			if (service.getCcm().getType().toString().equals("Switch1rcA")) {
				rcA = service;
			}
		}
		final DataCcm on = new DataCcm();
		on.setValue("1");
		final CcmService rcAService = rcA;
		// Created now but started only after the transaction is open, so its receipt must wait for
		// that transaction.
		final Thread receiver = new Thread(() -> rcAService.setAcceptCcm(on));
		final CountDownLatch inTransaction = new CountDownLatch(1);
		Thread saver = new Thread(() -> {
			try {
				DatabaseManager.callInTransaction(() -> {
					inTransaction.countDown();
					// BLOCKED means the receiver is waiting to enter a synchronized block, so the
					// stop below runs while the receipt is mid-way.
					while (receiver.getState() != Thread.State.BLOCKED) {
						Thread.sleep(10);
					}
					device.stop();
					return null;
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Daemon threads, so a deadlocked pair does not keep the test JVM running.
		saver.setDaemon(true);
		receiver.setDaemon(true);
		saver.start();
		inTransaction.await();
		receiver.start();
		// Bounded joins turn a deadlock into a failed assertion instead of a hanging build.
		saver.join(5000);
		receiver.join(5000);
		assertFalse(saver.isAlive() || receiver.isAlive());
		// The "on" receipt that was blocked still completed, so the switch ended on.
		assertTrue(sw.isOn());

		DataCcm off = new DataCcm();
		off.setValue("0");
		// Applied on the test thread after the stop; the switch stays on because the stopped
		// device acts on nothing.
		rcAService.setAcceptCcm(off);
		assertTrue(sw.isOn());
	}

}
