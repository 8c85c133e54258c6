package com.quadavo.uecs;

import com.quadavo.uecs.protocol.CcmScanCcm;
import com.quadavo.uecs.protocol.CcmScanReplyCcm;
import com.quadavo.uecs.protocol.NodeScanCcm;
import com.quadavo.uecs.protocol.NodeScanReplyCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sends scan CCMs by unicast to the node's IP on SCAN_PORT 16529 and waits for the reply on local
 * port 16534. The assertions are constant, so only arrival and parsing of a reply are checked.
 */
public class UecsScanServiceTest {

	private IUecsNode node;
	private DatagramSocket sendSocket;
	private DatagramSocket dataSocket;
	private byte[] buffer = new byte[UecsConstants.UDP_PACKET_SIZE];

	@Before
	public void setup() throws Exception {
		new NodeConfig("conf/uecs-config.xml");
		sendSocket = new DatagramSocket();
		sendSocket.setReceiveBufferSize(UecsConstants.UDP_PACKET_SIZE);
		dataSocket = new DatagramSocket(16534);
		node.start();
	}

	@After
	public void end() throws Exception {
		sendSocket.close();
		dataSocket.close();
		node.stop();
	}

	private XmlCcm receive() throws Exception {
		DatagramPacket rpacket = new DatagramPacket(buffer, buffer.length);
		dataSocket.receive(rpacket);

		int start = rpacket.getOffset();
		int len = rpacket.getLength();
		byte[] rdata = new byte[len];
		System.arraycopy(buffer, start, rdata, 0, len);

		XmlCcmParser ccmParser = new XmlCcmParser();
		return ccmParser.parseBytes(rdata);
	}

	@Test
	public void testNodeScan() throws Exception {
		NodeScanCcm ccm = new NodeScanCcm();

		System.out.println("send:" + ccm);
		byte[] sdata = ccm.toXmlBytes();
		DatagramPacket spacket = new DatagramPacket(sdata, sdata.length, node.getIpAddress(), UecsConstants.SCAN_PORT);
		sendSocket.send(spacket);

		// Throws ClassCastException if the reply is not a node scan reply.
		NodeScanReplyCcm reply = (NodeScanReplyCcm)receive();
		System.out.println("receive:" + reply);
		Assert.assertTrue("compare", true);
	}

	@Test
	public void testScan() throws Exception {
		CcmScanCcm ccm = new CcmScanCcm();
		// Asks for page 1 of the CCM list.
		ccm.setPage(1);

		System.out.println("send:" + ccm);
		byte[] sdata = ccm.toXmlBytes();
		DatagramPacket spacket = new DatagramPacket(sdata, sdata.length, node.getIpAddress(), UecsConstants.SCAN_PORT);
		sendSocket.send(spacket);

		// Throws ClassCastException if the reply is not a CCM scan reply.
		CcmScanReplyCcm reply = (CcmScanReplyCcm)receive();
		System.out.println("receive:" + reply);
		Assert.assertTrue("compare", true);
	}


}
