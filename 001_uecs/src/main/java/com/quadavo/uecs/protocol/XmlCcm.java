/*
 * Base class for CCMs that are sent and received as UECS XML text. While parsing, a subclass takes
 * in attributes and element text through setXmlAttributes and setXmlValue, and it writes its own
 * body through appendXml. toXml wraps that body in the XML declaration and the UECS root element,
 * and toXmlBytes encodes the result for sending. The type, room, region, order and priority
 * attributes are shared by several subclasses, so they are read and written here.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.UecsConstants;

import java.nio.charset.Charset;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;

/**
 * XML形式で送受信するCCMの基底クラス
 * 
 * @see XmlCcmParser
 */
public abstract class XmlCcm extends Ccm {

	/** 受信時刻(ms) */
	private long receivedTime;

	/**
	 * @return 送信先ポート番号
	 */
	public abstract int getPort();

	/**
	 * 要素の属性を取り込む
	 */
	abstract void setXmlAttributes(String tagName, Attributes attribute) throws Exception;

	/**
	 * 要素の値を取り込む
	 */
	abstract void setXmlValue(String tagName, String value) throws Exception;

	/**
	 * UECS要素の中身を書き出す
	 */
	abstract void appendXml(StringBuilder builder);

	/**
	 * DOMから取り込む。XmlCcmParserはSAXを使うため、既定では何もしない。
	 */
	void importXml(Document doc) throws Exception {
	}

	/**
	 * type, room, region, order属性と、priorityが指定されていればpriority属性を取り込む
	 */
	void setTargetAttributes(Attributes attribute) {
		// type, room, region and order are required: SAX Attributes.getValue returns null for an
		// absent attribute, and parseInt then throws NumberFormatException, which ends the parse.
		setType(new CcmID(attribute.getValue("type")));
		setRoom(Integer.parseInt(attribute.getValue("room")));
		setRegion(Integer.parseInt(attribute.getValue("region")));
		setOrder(Integer.parseInt(attribute.getValue("order")));
		String priority = attribute.getValue("priority");
		// When priority is absent, the CCM keeps the priority it already had.
		if (priority != null) {
			setPriority(Integer.parseInt(priority));
		}
	}

	/**
	 * type, room, region, order属性(と必要ならpriority属性)を書き出す
	 */
	void appendTargetAttributes(StringBuilder builder, boolean withPriority) {
		// Each attribute starts with a space so that it can follow the tag name directly, e.g. `
		// type="InAirTemp.mIC" room="1" region="1" order="1"`.
		builder.append(" type=\"").append(getType()).append("\"");
		builder.append(" room=\"").append(getRoom()).append("\"");
		builder.append(" region=\"").append(getRegion()).append("\"");
		builder.append(" order=\"").append(getOrder()).append("\"");
		if (withPriority) {
			builder.append(" priority=\"").append(getPriority()).append("\"");
		}
	}

	/**
	 * @return UECS電文(バージョンがnullの場合はver属性を省略する)
	 */
	public String toXml() {
		StringBuilder builder = new StringBuilder("<?xml version=\"1.0\"?><UECS");
		if (getUecsVersion() != null) {
			builder.append(" ver=\"").append(getUecsVersion()).append("\"");
		}
		builder.append(">");
		// The subclass writes only the inner elements; the root tags on either side are always
		// added here.
		appendXml(builder);
		builder.append("</UECS>");
		return builder.toString();
	}

	/**
	 * @return ISO-8859-1で符号化したUECS電文
	 */
	public byte[] toXmlBytes() {
		return toXml().getBytes(Charset.forName(UecsConstants.DEFAULT_CHARSET));
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	@Override
	public String toString() {
		// Gives the full message text, which the handlers put into their "illegal packet"
		// exceptions.
		return toXml();
	}
}
