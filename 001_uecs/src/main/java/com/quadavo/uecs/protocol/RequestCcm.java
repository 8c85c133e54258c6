/*
 * Asks for the current DATA of a target CCM on the data port; it has no body, so only the target
 * attributes of the REQUEST element are read, and they are written back as a self-closing tag.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import org.xml.sax.Attributes;

/**
 * REQUEST CCM。対象CCMのDATAを要求する。
 */
public class RequestCcm extends XmlCcm {

	public static final String TAG_REQUEST = "REQUEST";

	@Override
	public int getPort() {
		return UecsConstants.DATA_PORT;
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
		if (TAG_REQUEST.equals(tagName)) {
			setTargetAttributes(attribute);
		}
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_REQUEST);
		appendTargetAttributes(builder, false);
		builder.append("/>");
	}
}
