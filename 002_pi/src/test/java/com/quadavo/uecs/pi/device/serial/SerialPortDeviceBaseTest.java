/*
 * Checks that bytes written to one end of a socat pseudo-terminal pair reach dataReceived of the
 * serial device the node runs. The device is saved first, so the instance the node starts is built
 * from stored settings, and the test polls that instance until the text arrives.
 */
package com.quadavo.uecs.pi.device.serial;

import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.webui.PiNodeTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class SerialPortDeviceBaseTest extends PiNodeTestBase {

	public static class SerialDevice extends SerialPortDeviceBase<SerialPortDeviceConfig> {
		private final ByteArrayOutputStream received = new ByteArrayOutputStream();

		public SerialDevice(String id) {
			super(id, new SerialPortDeviceConfig());
		}

		@Override
		public synchronized void dataReceived(byte[] data) {
			// Bytes arrive on the port's thread while the test thread reads through received(), so
			// both methods synchronize on the device and a read never sees a half-written chunk.
			received.write(data, 0, data.length);
		}

		synchronized String received() {
			return received.toString();
		}
	}

	/** The port is one end of a pseudo-terminal pair made by socat (Debian package socat). */
	@Test
	public void testBytesReceived() throws Exception {
		final File port = new File(tmp.getRoot(), "ttyA");
		final File peer = new File(tmp.getRoot(), "ttyB");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + peer).start();
		try {
			waitFor(() -> port.exists() && peer.exists());
			SerialDevice device = new SerialDevice("D:serial");
			device.getConfig().setString("SerialPortId", port.getPath());
			device.getConfig().setInt("SerialPortSpeed", 9600);
			DatabaseUtils.saveDevice(device);
			startNode();

			final SerialDevice running = (SerialDevice) node.getDevice("D:serial");
			try (FileOutputStream out = new FileOutputStream(peer)) {
				out.write("[HUMID:45.2]\n".getBytes("US-ASCII"));
			}
			waitFor(() -> running.received().contains("[HUMID:45.2]"));
		} finally {
			node.stop();
			socat.destroy();
		}
	}

}
