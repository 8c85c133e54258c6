/*
 * Carries one page of a node's CCM list on the scan port: a CCMNUM header with page, total and
 * entry count, followed by one CCM element per entry. When parsing, each CCM start tag builds a
 * Ccm from its attributes and files it under No minus one, and the element text then sets that
 * same Ccm's type, so the attributes must arrive before the text. When writing, entries come out
 * in ascending index order, with No restored by adding one.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.UecsConstants;

import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

/**
 * CCMNUM CCM。CCMSCANへの応答で、指定ページのCCMを返す。
 * CCMのNo属性は、ノード内のCCMの番号(インデックス+1)。
 */
public class CcmScanReplyCcm extends XmlCcm {

	public static final String TAG_CCMNUM = "CCMNUM";
	public static final String TAG_CCM = "CCM";

	private int page;
	private int total;
	/** インデックス順のCCM */
	private Map<Integer, Ccm> ccms = new TreeMap<Integer, Ccm>();
	/** 解析中のCCM */
	private Ccm current;

	@Override
	public int getPort() {
		return UecsConstants.SCAN_PORT;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @param index ノード内のCCMのインデックス(0から)
	 * @param ccm CCM
	 */
	public void putCcm(int index, Ccm ccm) {
		// Reusing an index replaces the earlier entry.
		ccms.put(index, ccm);
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
		if (TAG_CCMNUM.equals(tagName)) {
			setPage(Integer.parseInt(attribute.getValue("page")));
			setTotal(Integer.parseInt(attribute.getValue("total")));
		} else if (TAG_CCM.equals(tagName)) {
			// Each CCM tag opens a new current object, and setXmlValue relies on it being the last
			// one opened.
			current = new Ccm();
			// A missing or non-numeric numeric attribute throws NumberFormatException and abandons
			// this entry, since it is stored only at the end.
			current.setRoom(Integer.parseInt(attribute.getValue("room")));
			current.setRegion(Integer.parseInt(attribute.getValue("region")));
			current.setOrder(Integer.parseInt(attribute.getValue("order")));
			// Bレベルはpriorityを30にするため、priorityより先に設定する
			current.setLevel(new CcmLevel(attribute.getValue("LV")));
			current.setPriority(Integer.parseInt(attribute.getValue("priority")));
			current.setCast(Integer.parseInt(attribute.getValue("cast")));
			current.setUnit(attribute.getValue("unit"));
			// Only the first character of SR is kept; an empty SR throws.
			current.setSide(attribute.getValue("SR").charAt(0));
			// No is one-based on the wire, so No="3" is stored at index 2.
			putCcm(Integer.parseInt(attribute.getValue("No")) - 1, current);
		}
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
		if (TAG_CCM.equals(tagName)) {
			current.setType(new CcmID(value));
		}
	}

	@Override
	void appendXml(StringBuilder builder) {
		// The CCMNUM text is the number of entries on this page, while total is written separately
		// as an attribute.
		builder.append("<").append(TAG_CCMNUM).append(" page=\"").append(page)
				.append("\" total=\"").append(total).append("\">").append(ccms.size())
				.append("</").append(TAG_CCMNUM).append(">");
		for (Map.Entry<Integer, Ccm> e : ccms.entrySet()) {
			Ccm ccm = e.getValue();
			builder.append("<").append(TAG_CCM).append(" No=\"").append(e.getKey() + 1).append("\"");
			builder.append(" room=\"").append(ccm.getRoom()).append("\"");
			builder.append(" region=\"").append(ccm.getRegion()).append("\"");
			builder.append(" order=\"").append(ccm.getOrder()).append("\"");
			builder.append(" priority=\"").append(ccm.getPriority()).append("\"");
			builder.append(" cast=\"").append(ccm.getCast()).append("\"");
			// A null unit is written as an empty attribute value.
			builder.append(" unit=\"").append(ccm.getUnit() == null ? "" : ccm.getUnit()).append("\"");
			builder.append(" SR=\"").append(ccm.getSide()).append("\"");
			// LV is written through CcmLevel.toString, so the parsed level text comes back out
			// unchanged.
			builder.append(" LV=\"").append(ccm.getLevel()).append("\">");
			builder.append(ccm.getType()).append("</").append(TAG_CCM).append(">");
		}
	}
}
