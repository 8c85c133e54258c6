/*
 * Round-trips a request message for type SoilTemp.mIC in room 5, region 4, order 3, with no
 * priority set. The message is encoded, its bytes are parsed back, and the re-encoded XML must
 * equal the original text exactly. Any exception fails the test with its text.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.protocol.RequestCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import junit.framework.Assert;

import org.junit.Test;

public class RequestCcmTest {

	public RequestCcmTest() {
	}

	@Test
	public void test() {
		try{
			RequestCcm ccm1 = new RequestCcm();
			ccm1.setType(new CcmID("SoilTemp.mIC"));
			ccm1.setRoom(5);
			ccm1.setRegion(4);
			ccm1.setOrder(3);
			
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
