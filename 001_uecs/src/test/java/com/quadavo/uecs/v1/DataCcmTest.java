/*
 * Round-trip tests for the DATA message. One message is built through setters and one is parsed
 * from a literal string, and each must re-encode to identical XML. A malformed document must be
 * rejected by the parser.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.protocol.CcmParserException;
import com.quadavo.uecs.protocol.DataCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import java.net.InetAddress;

import junit.framework.Assert;

import org.junit.Test;

public class DataCcmTest {

	public DataCcmTest() {
	}

	@Test
	public void test(){
		try{
			DataCcm ccm1 = new DataCcm();
			ccm1.setType(new CcmID("SoilTemp.mIC"));
			ccm1.setRoom(5);
			ccm1.setRegion(4);
			ccm1.setOrder(3);
			ccm1.setPriority(2);
			ccm1.setIpAddress(InetAddress.getByName("127.0.0.1"));
			ccm1.setValue("0.001");
			
			String ccm1Xml = ccm1.toXml();
			System.out.println(ccm1Xml);
			
			XmlCcmParser ccmParser = new XmlCcmParser();
			// The cast assumes the parser returns a DataCcm for a DATA element; any other result
			// fails the test through a ClassCastException caught below.
			DataCcm ccm2 = (DataCcm)ccmParser.parseBytes(ccm1.toXmlBytes());
			String ccm2Xml = ccm2.toXml();
			System.out.println(ccm2Xml);
			Assert.assertTrue("source:"+ccm1Xml+", copy:"+ccm2Xml, ccm1Xml.equals(ccm2Xml));
		}catch(Throwable ex){
			ex.printStackTrace();
			Assert.assertTrue(ex.toString(), false);
		}
	}
	
	
	@Test
	public void testInvalid() {
		try{
			// The text is well-formed up to the end of the UECS root but then adds a second
			// top-level element, which XML does not allow.
			String ccm1Xml = "<?xml version=\"1.0\"?><UECS><DATA type=\"InAirHumid\" room=\"1\" region=\"2\" order=\"0\" priority=\"10\">71</DATA></UECS><TEST></TEST>";
			System.out.println(ccm1Xml);

			XmlCcmParser ccmParser = new XmlCcmParser();
			DataCcm ccm2 = (DataCcm)ccmParser.parseXml(ccm1Xml);
			String ccm2Xml = ccm2.toXml();
			System.out.println(ccm2Xml+" ");
			Assert.assertTrue("source:"+ccm1Xml+", copy:"+ccm2Xml, ccm1Xml.equals(ccm2Xml));
		}catch(Throwable ex){
			ex.printStackTrace();
			// Only the parser's refusal passes; an accepted document fails the comparison above.
			Assert.assertTrue(ex.toString(), ex instanceof CcmParserException);
		}
	}
	
	@Test
	public void testSAX() {
		try{
			// Because the check compares strings, toXml must reproduce this literal exactly,
			// including the declaration, the attribute order and the absence of whitespace.
			String ccm1Xml = "<?xml version=\"1.0\"?><UECS><DATA type=\"InAirHumid\" room=\"1\" region=\"2\" order=\"0\" priority=\"10\">71</DATA></UECS>";
			System.out.println(ccm1Xml);
			
			XmlCcmParser saxParser = new XmlCcmParser();
			DataCcm ccm2 = (DataCcm)saxParser.parseXml(ccm1Xml);
			String ccm2Xml = ccm2.toXml();
			System.out.println(ccm2Xml+" ");
			Assert.assertTrue("source:"+ccm1Xml+", copy:"+ccm2Xml, ccm1Xml.equals(ccm2Xml));
		}catch(Throwable ex){
			ex.printStackTrace();
			Assert.assertTrue(ex.toString(), false);
		}
	}
}
