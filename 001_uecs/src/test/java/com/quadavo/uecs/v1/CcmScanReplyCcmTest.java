/*
 * Builds a page-1-of-10 scan reply holding three entries and checks that its encoded bytes stay
 * below the UDP size limit. It then parses those bytes back and requires the re-encoded XML to
 * equal the original text exactly. Any exception fails the test with its text.
 */
package com.quadavo.uecs.v1;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.protocol.CcmScanReplyCcm;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

import junit.framework.Assert;

import org.junit.Test;

public class CcmScanReplyCcmTest {

	public CcmScanReplyCcmTest() {
	}

	@Test
	public void test() {
		try{
			CcmScanReplyCcm ccm1 = new CcmScanReplyCcm();
			ccm1.setPage(1);
			ccm1.setTotal(10);
			// Each entry uses its index 0, 1 or 2 for room, region, order, priority and the putCcm
			// key, so a parse that drops or merges entries changes the XML.
			for( int i=0; i<3; i++ ){
				Ccm data = new Ccm();
				data.setCast(1);
				data.setUnit("C");
				data.setLevel(new CcmLevel("A-10S-0"));
				data.setSide('S');
				data.setType(new CcmID("SoilTemp"));
				data.setRoom(i);
				data.setRegion(i);
				data.setOrder(i);
				data.setPriority(i);
				ccm1.putCcm(i, data);
			}
			// UDP送信用サイズに収まるか
			String ccm1Xml = ccm1.toXml();
			byte[] data = ccm1.toXmlBytes();
			Assert.assertTrue("data size="+data.length, data.length < UecsConstants.MAX_CCM_SIZE );
			System.out.println(ccm1Xml);

			// 送受信テスト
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
