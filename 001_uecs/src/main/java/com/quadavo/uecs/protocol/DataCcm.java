/*
 * Carries a value for a target CCM on the data port as a DATA element, optionally followed by the
 * sender's IP. Setting a string value also sets cast to its number of decimal places, so the
 * precision of the received text is kept for later output.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import java.net.InetAddress;

import org.xml.sax.Attributes;

/**
 * DATA CCM。値の小数桁数は受信した文字列の桁数に従う。
 */
public class DataCcm extends XmlCcm {

	public static final String TAG_DATA = "DATA";
	public static final String TAG_IP = "IP";

	/** 送信元IPアドレス */
	private InetAddress ipAddress;

	@Override
	public int getPort() {
		return UecsConstants.DATA_PORT;
	}

	public InetAddress getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public void setValue(Number number) {
		super.setValue(number);
	}

	/**
	 * 値を設定する。小数点以下の桁数をcastとする(例: "23.5"はcast 1)。
	 */
	@Override
	public void setValue(String value) {
		if (value != null) {
			int dot = value.indexOf('.');
			// Counts the characters after the first dot: "0.125" gives 3 and "100" gives 0; a null
			// string leaves cast unchanged.
			setCast(dot < 0 ? 0 : value.length() - dot - 1);
		}
		super.setValue(value);
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
		if (TAG_DATA.equals(tagName)) {
			setTargetAttributes(attribute);
		}
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
		if (TAG_DATA.equals(tagName)) {
			setValue(value);
		} else if (TAG_IP.equals(tagName)) {
			// getByName accepts a literal address or a host name, and a host name is resolved
			// before the address is stored.
			setIpAddress(InetAddress.getByName(value));
		}
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_DATA);
		// DATA and SERVER pass true here, while REQUEST and SEARCH pass false.
		appendTargetAttributes(builder, true);
		builder.append(">").append(getStringValue()).append("</").append(TAG_DATA).append(">");
		// IPは設定されている場合のみ
		if (ipAddress != null) {
			builder.append("<").append(TAG_IP).append(">").append(ipAddress.getHostAddress())
					.append("</").append(TAG_IP).append(">");
		}
	}
}
