/*
 * Looks for the node that sends a target CCM on the search port; like REQUEST it is a self-closing
 * element carrying only target attributes, with no text to parse.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import org.xml.sax.Attributes;

/**
 * SEARCH CCM。対象CCMを送信するノードを探す。
 */
public class SearchCcm extends XmlCcm {

	public static final String TAG_SEARCH = "SEARCH";

	@Override
	public int getPort() {
		return UecsConstants.SEARCH_PORT;
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
		if (TAG_SEARCH.equals(tagName)) {
			setTargetAttributes(attribute);
		}
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_SEARCH);
		appendTargetAttributes(builder, false);
		builder.append("/>");
	}
}
