/*
 * Round-trips a server message for SoilTemp in room 5, region 4, order 3, priority 2, and requires
 * identical XML after encoding and parsing; any exception fails with its text.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.protocol.ServerCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import java.net.InetAddress;

import junit.framework.Assert;

import org.junit.Test;

public class ServerCcmTest {

	public ServerCcmTest() {
	}

	@Test
	public void test() {
		try{
			ServerCcm ccm1 = new ServerCcm();
			ccm1.setType(new CcmID("SoilTemp"));
			ccm1.setRoom(5);
			ccm1.setRegion(4);
			ccm1.setOrder(3);
			ccm1.setPriority(2);
			// The local host address varies between machines, but both sides of the comparison
			// carry the same address, so the check holds on any host.
			ccm1.setIpAddress(InetAddress.getLocalHost());

			String ccm1Xml = ccm1.toXml();
			System.out.println(ccm1Xml);

			XmlCcmParser saxParser = new XmlCcmParser();
			XmlCcm ccm2 = saxParser.parseBytes(ccm1.toXmlBytes());
			String ccm2Xml = ccm2.toXml();
			System.out.println(ccm2Xml);
			Assert.assertTrue("source:"+ccm1Xml+", copy:"+ccm2Xml, ccm1Xml.equals(ccm2Xml));
		}catch(Throwable ex){
			ex.printStackTrace();
			Assert.assertTrue(ex.toString(), false);
		}
	}

}
