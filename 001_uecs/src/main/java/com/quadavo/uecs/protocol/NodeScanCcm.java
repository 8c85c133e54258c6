/*
 * XML CCM for a node scan. It is sent on the scan port, serialises as one empty NODESCAN element,
 * and ignores every attribute, value and document given to it.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;

public class NodeScanCcm extends XmlCcm{

	public static final String TAG_NODESCAN = "NODESCAN";
	
	@Override
	public int getPort() {
		return UecsConstants.SCAN_PORT;
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) {
		
	}

	@Override
	void setXmlValue(String tagName, String value) {
		
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_NODESCAN).append("/>");
	}

	@Override
	void importXml(Document doc) throws Exception {
		
	}
}
