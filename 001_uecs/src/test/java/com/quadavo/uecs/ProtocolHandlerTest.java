/*
 * Runs the data, search and scan handlers against a node that has been set up but not started. It
 * covers a REQUEST answered with DATA, priority and equal-priority address rules when taking DATA,
 * a SEARCH answered with SERVER, NODESCAN, paging in CCMSCAN, and expiry of a received value. Each
 * request body is wrapped in HEAD and the closing UECS tag and encoded as ISO-8859-1.
 */
package com.quadavo.uecs;

import com.quadavo.uecs.protocol.handler.AbstractProtocolHandler;
import com.quadavo.uecs.protocol.handler.DataProtocolHandler;
import com.quadavo.uecs.protocol.handler.ScanProtocolHandler;
import com.quadavo.uecs.protocol.handler.SearchProtocolHandler;

import java.net.InetAddress;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the protocol handlers of a plain node with requests as the node's UDP servers hand them
 * over. The node is set up but not started.
 */
public class ProtocolHandlerTest {

	/**
	 * The expected replies start with this same prefix.
	 */
	private static final String HEAD = "<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\">";

	private AbstractUecsNode<NodeConfig> node;

	@Before
	public void setUp() {
		NodeConfig config = new NodeConfig();
		config.setProperty(NodeConfig.KEY_NODE_IP, "127.0.0.1");
		config.setProperty(NodeConfig.KEY_NODE_BROADCAST, "127.0.0.1");
		config.setProperty(NodeConfig.KEY_NODE_NAME, "node1");
		config.setProperty(NodeConfig.KEY_VENDER, "vendor");
		config.setProperty(NodeConfig.KEY_UECS_ID, "10100C000001");
		// Empty anonymous subclass, because AbstractUecsNode is abstract.
		node = new AbstractUecsNode<NodeConfig>(config) {};
		node.setup();
	}

	/**
	 * Every service gets the same type InAirTemp.mIC, room 1, region 1, order 1 and priority 29.
	 * Only the level and the side differ, so services added together all match the same packets.
	 */
	private CcmService addService(CcmLevel level, char side) {
		Ccm ccm = new Ccm();
		ccm.setType(new CcmID("InAirTemp.mIC"));
		ccm.setRoom(1);
		ccm.setRegion(1);
		ccm.setOrder(1);
		ccm.setPriority(29);
		ccm.setLevel(level);
		ccm.setSide(side);
		ccm.setCast(1);
		CcmService sv = new CcmService(ccm);
		node.addCcmService(sv);
		return sv;
	}

	/** @return the reply text, or null when the handler sends none */
	private String handle(AbstractProtocolHandler handler, String body) throws Exception {
		UecsResponse res = new UecsResponse();
		handler.handle(new UecsRequest(InetAddress.getByName("127.0.0.1"), handler.getPort(),
				(HEAD + body + "</UECS>").getBytes("ISO-8859-1"), System.currentTimeMillis()), res);
		// The response is invalid when the handler chose not to reply.
		return res.isValid() ? new String(res.getData(), "ISO-8859-1") : null;
	}

	@Test
	public void testRequestAnsweredWithData() throws Exception {
		addService(CcmLevel.B_0, 'S').updateValue(23.5);
		// The expected DATA reply has priority 30, not the 29 given to the service, and the
		// request's region 0 and order 0 still match region 1 and order 1.
		Assert.assertEquals(HEAD + "<DATA type=\"InAirTemp.mIC\" room=\"1\" region=\"1\" order=\"1\" priority=\"30\">23.5</DATA>"
				+ "<IP>127.0.0.1</IP></UECS>",
				handle(new DataProtocolHandler(node), "<REQUEST type=\"InAirTemp.mIC\" room=\"1\" region=\"0\" order=\"0\"/>"));
	}

	@Test
	public void testDataTakenAndLowerPriorityRefused() throws Exception {
		CcmService sv = addService(CcmLevel.A_10S_0, 'R');
		DataProtocolHandler handler = new DataProtocolHandler(node);
		handle(handler, "<DATA type=\"InAirTemp.mIC\" room=\"1\" region=\"1\" order=\"1\" priority=\"10\">20.5</DATA>");
		Assert.assertEquals("20.5", sv.getCcm().getStringValue());
		// Priority 20 is refused while the value taken at priority 10 is held, so the smaller
		// number wins.
		handle(handler, "<DATA type=\"InAirTemp.mIC\" room=\"1\" region=\"1\" order=\"1\" priority=\"20\">30.0</DATA>");
		Assert.assertEquals("20.5", sv.getCcm().getStringValue());
	}

	@Test
	public void testEqualPriorityTakenFromLowerAddress() throws Exception {
		CcmService sv = addService(CcmLevel.A_10S_0, 'R');
		DataProtocolHandler handler = new DataProtocolHandler(node);
		String data = "<DATA type=\"InAirTemp.mIC\" room=\"1\" region=\"1\" order=\"1\" priority=\"10\">";
		handle(handler, data + "20.5</DATA><IP>10.0.0.1</IP>");
		handle(handler, data + "30.0</DATA><IP>192.168.1.10</IP>");
		Assert.assertEquals("20.5", sv.getCcm().getStringValue());
	}

	@Test
	public void testSearchAnsweredWithServer() throws Exception {
		addService(CcmLevel.A_10S_0, 'S');
		// room 0 and order 0 are wildcards and region 1 must match. The reply carries the
		// service's priority 29 and the node's IP.
		Assert.assertEquals(HEAD + "<SERVER type=\"InAirTemp.mIC\" room=\"1\" region=\"1\" order=\"1\" priority=\"29\"/>"
				+ "<IP>127.0.0.1</IP></UECS>",
				handle(new SearchProtocolHandler(node), "<SEARCH type=\"InAirTemp.mIC\" room=\"0\" region=\"1\" order=\"0\"/>"));
	}

	@Test
	public void testNodeScanAnsweredWithNode() throws Exception {
		// The MAC element is empty because the config sets no MAC.
		Assert.assertEquals(HEAD + "<NODE><NAME>node1</NAME><VENDER>vendor</VENDER><UECSID>10100C000001</UECSID>"
				+ "<IP>127.0.0.1</IP><MAC></MAC></NODE></UECS>",
				handle(new ScanProtocolHandler(node), "<NODESCAN/>"));
	}

	@Test
	public void testCcmScanSecondPage() throws Exception {
		// setup() added the cnd CCM, so the node has five services: page 2 holds the 4th and 5th.
		for (int i = 0; i < 4; i++) {
			addService(CcmLevel.A_10S_0, 'S');
		}
		// Both CCM entries have the same attributes, because addService always uses the same
		// values. Only No differs.
		String ccm = " room=\"1\" region=\"1\" order=\"1\" priority=\"29\" cast=\"1\" unit=\"\" SR=\"S\" LV=\"A-10S-0\">InAirTemp.mIC</CCM>";
		Assert.assertEquals(HEAD + "<CCMNUM page=\"2\" total=\"5\">2</CCMNUM><CCM No=\"4\"" + ccm + "<CCM No=\"5\"" + ccm + "</UECS>",
				handle(new ScanProtocolHandler(node), "<CCMSCAN page=\"2\"/>"));
	}

	@Test
	public void testReceivedValueExpires() throws Exception {
		// A one-element array lets the anonymous listener hand the expired CCM back to the test.
		final Ccm[] expired = new Ccm[1];
		CcmService sv = addService(CcmLevel.A_1S_0, 'R');
		sv.addListener(new ICcmServiceListener() {
			public void ccmSent(CcmService service, Ccm ccm) {}
			public void ccmReceived(CcmService service, Ccm ccm) {}
			public void ccmValueChanged(CcmService service, Ccm ccm) {}
			public void ccmExpired(CcmService service, Ccm ccm) {
				expired[0] = ccm;
			}
		});
		handle(new DataProtocolHandler(node), "<DATA type=\"InAirTemp.mIC\" room=\"1\" region=\"1\" order=\"1\" priority=\"10\">20.5</DATA>");
		// Backdated to just inside the 3 s available time of A-1S-0, then past it.
		sv.setValue(System.currentTimeMillis() - 2950, 20.5);
		sv.checkExpiration();
		// Just inside the available time, the value must not yet be expired.
		Assert.assertFalse(sv.isExpired());
		Thread.sleep(100);
		sv.checkExpiration();
		Assert.assertTrue(sv.isExpired());
		// The listener receives the service's own CCM instance.
		Assert.assertSame(sv.getCcm(), expired[0]);
	}
}
