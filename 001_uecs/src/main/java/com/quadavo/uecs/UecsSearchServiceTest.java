package com.quadavo.uecs;

import com.quadavo.uecs.protocol.SearchCcm;
import com.quadavo.uecs.protocol.ServerCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Broadcasts search CCMs to SEARCH_PORT 16521 and waits for a server CCM on local port 16526. The
 * assertions are constant, so only arrival and parsing of a reply are checked.
 */
public class UecsSearchServiceTest {

	private IUecsNode node;
	private DatagramSocket sendSocket;
	private DatagramSocket dataSocket;
	private byte[] buffer = new byte[UecsConstants.UDP_PACKET_SIZE];

	@Before
	public void setup() throws Exception {
		new NodeConfig("conf/uecs-config.xml");
		sendSocket = new DatagramSocket();
		// Limits the receive buffer to one 512-byte packet.
		sendSocket.setReceiveBufferSize(UecsConstants.UDP_PACKET_SIZE);
		dataSocket = new DatagramSocket(16526);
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
	public void test1() throws Exception {
		SearchCcm search = new SearchCcm();
		search.setType(new CcmID("SoilTemp.mIC"));
		search.setRoom(3);
		search.setRegion(2);
		search.setOrder(1);

		System.out.println("send:" + search);
		byte[] sdata = search.toXmlBytes();
		DatagramPacket spacket = new DatagramPacket(sdata, sdata.length, node.getBroadcastAddress(), UecsConstants.SEARCH_PORT);
		sendSocket.send(spacket);

		// Throws ClassCastException if the reply is not a server CCM.
		ServerCcm server = (ServerCcm)receive();
		System.out.println("receive:" + server);
		Assert.assertTrue("compare", true);
	}


	@Test
	public void test2() throws Exception {
		SearchCcm search = new SearchCcm();
		search.setType(new CcmID("SoilTemp.mIC"));
		// Differs from test1 only in room, region and order all being 0.
		search.setRoom(0);
		search.setRegion(0);
		search.setOrder(0);

		System.out.println("send:" + search);
		byte[] sdata = search.toXmlBytes();
		DatagramPacket spacket = new DatagramPacket(sdata, sdata.length, node.getBroadcastAddress(), UecsConstants.SEARCH_PORT);
		sendSocket.send(spacket);

		ServerCcm server = (ServerCcm)receive();
		System.out.println("receive:" + server);
		Assert.assertTrue("compare", true);
	}

}
