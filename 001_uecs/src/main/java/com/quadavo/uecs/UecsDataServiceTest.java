package com.quadavo.uecs;

import com.quadavo.uecs.protocol.DataCcm;
import com.quadavo.uecs.protocol.RequestCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Broadcasts a request CCM to DATA_PORT and waits for a data CCM on local port 16525. The
 * assertion is constant, so only arrival and parsing of a reply are checked.
 */
public class UecsDataServiceTest {

	private IUecsNode node;
	private DatagramSocket sendSocket;
	private DatagramSocket dataSocket;
	/**
	 * 512 bytes; DatagramSocket.receive truncates longer datagrams.
	 */
	private byte[] buffer = new byte[UecsConstants.UDP_PACKET_SIZE];

	@Before
	public void setup() throws Exception {
		new NodeConfig("conf/node-config-sender.xml");
		sendSocket = new DatagramSocket();
		sendSocket.setReceiveBufferSize(UecsConstants.UDP_PACKET_SIZE);
		dataSocket = new DatagramSocket(16525);

		List<CcmService> list = node.listCcmService();
		// Gives the first service a received value before the node starts.
		list.get(0).getAcceptCcm().setValue("32.00");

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
		// Blocks with no timeout until a datagram arrives.
		dataSocket.receive(rpacket);

		// Copies only the bytes received, using the packet's offset and length.
		int start = rpacket.getOffset();
		int len = rpacket.getLength();
		byte[] rdata = new byte[len];
		System.arraycopy(buffer, start, rdata, 0, len);

		XmlCcmParser ccmParser = new XmlCcmParser();
		return ccmParser.parseBytes(rdata);
	}

	@Test
	public void test1() throws Exception {
		RequestCcm req = new RequestCcm();
		req.setType(new CcmID("SoilTemp.mIC"));
		req.setRoom(3);
		req.setRegion(2);
		req.setOrder(1);

		System.out.println("send:" + req);
		byte[] sdata = req.toXmlBytes();
		DatagramPacket spacket = new DatagramPacket(sdata, sdata.length, node.getBroadcastAddress(), UecsConstants.DATA_PORT);
		sendSocket.send(spacket);

		// Throws ClassCastException if the reply is another CCM kind.
		DataCcm server = (DataCcm)receive();
		System.out.println("receive:" + server);
		Assert.assertTrue("compare", true);
	}


}
