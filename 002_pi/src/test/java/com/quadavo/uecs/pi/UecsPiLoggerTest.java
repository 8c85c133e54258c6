/*
 * Checks that a log written from a plain thread with no web session is stored with its arguments
 * in the message. It also checks that getLogs filters by category, that the unfiltered count
 * includes every category, and that clearLogs empties the store.
 */
package com.quadavo.uecs.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadavo.uecs.pi.db.LogEntity;
import com.quadavo.uecs.pi.util.MessageCode;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import java.util.List;

import org.junit.Test;

public class UecsPiLoggerTest extends PiNodeTestBase {

	@Test
	public void testLogFromPlainThread() throws Exception {
		Thread thread = new Thread(() -> UecsPiLogger.log("DEVICE", MessageCode.DEVICE_ERROR, "pump", "timeout"));
		thread.start();
		// join ensures the thread's entry is written before the queries below run.
		thread.join();
		UecsPiLogger.log("NODE", MessageCode.NODE_STARTED);

		// Of the two entries only the DEVICE one matches, so the filtered list holds one and the
		// unfiltered query returns two.
		List<LogEntity> logs = UecsPiLogger.getLogs("DEVICE", 10);
		assertEquals(1, logs.size());
		// formatted from message.deviceError ({0} device name, {1} exception)
		String message = logs.get(0).getMessage();
		assertTrue(message.contains("pump") && message.contains("timeout"));
		assertEquals(2, UecsPiLogger.getLogs(10).size());

		UecsPiLogger.clearLogs();
		assertEquals(0, UecsPiLogger.getLogs(10).size());
	}

}
