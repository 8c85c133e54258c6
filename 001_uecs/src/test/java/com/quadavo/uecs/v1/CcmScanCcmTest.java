/*
 * Round-trip test for CCMSCAN: it encodes a CCMSCAN with page 1, parses the bytes back with
 * XmlCcmParser and compares the two XML strings. Any exception also fails the test and carries the
 * exception text.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.protocol.CcmScanCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import junit.framework.Assert;

import org.junit.Test;

public class CcmScanCcmTest {

	public CcmScanCcmTest() {
	}

	@Test
	public void test() {
		try{
			CcmScanCcm ccm1 = new CcmScanCcm();
			// Only the page is set, so this checks that the defaults encode and parse back
			// unchanged.
			ccm1.setPage(1);
			
			String ccm1Xml = ccm1.toXml();
			System.out.println(ccm1Xml);
			
			XmlCcmParser saxParser = new XmlCcmParser();
			// Parses from bytes, so encoding and the SAX parse are both checked, as for a received
			// packet.
			XmlCcm ccm2 = saxParser.parseBytes(ccm1.toXmlBytes());
			String ccm2Xml = ccm2.toXml();
			System.out.println(ccm2Xml);
			// Compares strings, so any change in the serialized form fails, even an equivalent
			// one.
			Assert.assertTrue("source:"+ccm1Xml+", copy:"+ccm2Xml, ccm1Xml.equals(ccm2Xml));
		}catch(Throwable ex){
			ex.printStackTrace();
			// Catching Throwable turns every error, including parser errors, into an assertion
			// failure.
			Assert.assertTrue(ex.toString(), false);
		}
	}

}
