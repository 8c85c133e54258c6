/*
 * Describes a node on the scan port as a NODE element with NAME, VENDER, UECSID, IP and MAC
 * children. Parsing fills one field per child tag and ignores attributes. Writing always emits all
 * five children, empty where a field is unset, so a parsed reply can be written back in the same
 * shape.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import java.net.InetAddress;

import org.xml.sax.Attributes;

/**
 * NODE CCM。NODESCANへの応答で、ノードの名称、ベンダー、UECS ID、IPアドレス、MACアドレスを返す。
 * MACアドレスは区切りなしの16進数(例: 0A1B2C3D4E5F)で表す。
 */
public class NodeScanReplyCcm extends XmlCcm {

	public static final String TAG_NODE = "NODE";

	private String name;
	private String vender;
	private String uecsID;
	private InetAddress ipAddress;
	private byte[] macAddress;

	@Override
	public int getPort() {
		return UecsConstants.SCAN_PORT;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVender(String vender) {
		this.vender = vender;
	}

	public void setUecsID(String uecsID) {
		this.uecsID = uecsID;
	}

	public void setIpAddress(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setMacAddress(byte[] macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
		if ("NAME".equals(tagName)) {
			name = value;
		} else if ("VENDER".equals(tagName)) {
			vender = value;
		} else if ("UECSID".equals(tagName)) {
			uecsID = value;
		} else if ("IP".equals(tagName)) {
			ipAddress = InetAddress.getByName(value);
		} else if ("MAC".equals(tagName)) {
			// Two hex digits make one byte, so a 12-character string gives 6 bytes; an odd
			// trailing character is dropped by the integer division, and a non-hex pair throws
			// NumberFormatException.
			macAddress = new byte[value.length() / 2];
			for (int i = 0; i < macAddress.length; i++) {
				// parseInt yields 0 to 255 and the byte cast keeps the low eight bits, so "FF" is
				// stored as -1.
				macAddress[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
			}
		}
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_NODE).append(">");
		appendElement(builder, "NAME", name);
		appendElement(builder, "VENDER", vender);
		appendElement(builder, "UECSID", uecsID);
		appendElement(builder, "IP", ipAddress == null ? null : ipAddress.getHostAddress());
		StringBuilder mac = new StringBuilder();
		if (macAddress != null) {
			for (byte b : macAddress) {
				// Masking with 0xff turns a negative byte such as -1 back into 255, so it prints
				// as FF instead of a sign-extended value.
				mac.append(String.format("%02X", b & 0xff));
			}
		}
		appendElement(builder, "MAC", mac.toString());
		builder.append("</").append(TAG_NODE).append(">");
	}

	/**
	 * 値がnullの場合は空の要素を書き出す
	 */
	private static void appendElement(StringBuilder builder, String tag, String value) {
		builder.append("<").append(tag).append(">").append(value == null ? "" : value)
				.append("</").append(tag).append(">");
	}
}
