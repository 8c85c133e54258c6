/*
 * Requests one page of a node's CCM list on the scan port, written as a self-closing CCMSCAN
 * element with a page attribute and read back from that attribute when parsed; the page starts at
 * 1 until set.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import org.xml.sax.Attributes;

/**
 * CCMSCAN CCM。ノードのCCM一覧の指定ページを要求する(ページは1から)。
 */
public class CcmScanCcm extends XmlCcm {

	public static final String TAG_CCMSCAN = "CCMSCAN";

	private int page = 1;

	@Override
	public int getPort() {
		return UecsConstants.SCAN_PORT;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
		if (TAG_CCMSCAN.equals(tagName)) {
			// A missing or non-numeric page attribute makes parseInt throw NumberFormatException.
			setPage(Integer.parseInt(attribute.getValue("page")));
		}
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_CCMSCAN).append(" page=\"").append(page).append("\"/>");
	}
}
