/*
 * Encodes a node-scan message with no fields set, parses its bytes back and requires the
 * re-encoded XML to match the original text exactly; any exception fails the test.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.protocol.NodeScanCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import junit.framework.Assert;

import org.junit.Test;

public class NodeScanCcmTest {

	public NodeScanCcmTest() {
	}

	@Test
	public void test() {
		try{
			NodeScanCcm ccm1 = new NodeScanCcm();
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
