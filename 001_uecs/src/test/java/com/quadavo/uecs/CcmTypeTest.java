/*
 * Round-trips a CcmID through JAXB XML into an in-memory byte stream and back, and asserts that
 * the result equals the original; this depends on CcmID's equals.
 */
package com.quadavo.uecs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXB;

import org.junit.Assert;
import org.junit.Test;

public class CcmTypeTest {

	@Test
	public void testMarshal() {
		CcmID t = new CcmID("hoge.xXX");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JAXB.marshal(t, out);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

		CcmID x = JAXB.unmarshal(in, CcmID.class);
		Assert.assertEquals(t, x);
	}

}
