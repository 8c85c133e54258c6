/*
 * Round-trips a search message for type SoilTemp, with no suffix after the type name, in room 5,
 * region 4, order 3. The XML re-encoded from the parsed bytes must equal the original text; any
 * exception fails the test.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.protocol.SearchCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import junit.framework.Assert;

import org.junit.Test;

public class SearchCcmTest {

	public SearchCcmTest() {
	}

	@Test
	public void test() {
		try{
			SearchCcm ccm1 = new SearchCcm();
			ccm1.setType(new CcmID("SoilTemp"));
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
