/*
 * Round-trips a node-scan reply carrying a vendor, name, ID, this host's address and its network
 * card's hardware address, and requires identical XML after parsing.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.protocol.NodeScanReplyCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import java.net.InetAddress;
import java.net.NetworkInterface;

import junit.framework.Assert;

import org.junit.Test;

public class NodeScanReplyCcmTest {

	public NodeScanReplyCcmTest() {
	}

	@Test
	public void test() {
		try{
			NodeScanReplyCcm ccm1 = new NodeScanReplyCcm();
			
			ccm1.setVender("vendor.example");
			ccm1.setName("UECS Agent");
			ccm1.setUecsID("1234567890AB");
			InetAddress iadr = InetAddress.getLocalHost();
			ccm1.setIpAddress(iadr);
			// The result depends on the machine. getByInetAddress gives null when no interface
			// holds the local host address, and a null then fails the test through the catch
			// below.
			NetworkInterface nic = NetworkInterface.getByInetAddress(iadr);
			ccm1.setMacAddress( nic.getHardwareAddress() );
			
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
