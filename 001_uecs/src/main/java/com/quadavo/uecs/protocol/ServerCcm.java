/*
 * Answers a SEARCH on the search port with the matched CCM's target attributes in a SERVER element
 * and the replying node's address in a following IP element.
 */
package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import java.net.InetAddress;

import org.xml.sax.Attributes;

/**
 * SERVER CCM。SEARCHへの応答で、該当CCMとノードのIPアドレスを返す。
 */
public class ServerCcm extends XmlCcm {

	public static final String TAG_SERVER = "SERVER";
	public static final String TAG_IP = "IP";

	/** 応答ノードのIPアドレス */
	private InetAddress ipAddress;

	@Override
	public int getPort() {
		return UecsConstants.SEARCH_PORT;
	}

	public void setIpAddress(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	void setXmlAttributes(String tagName, Attributes attribute) throws Exception {
		if (TAG_SERVER.equals(tagName)) {
			setTargetAttributes(attribute);
		}
	}

	@Override
	void setXmlValue(String tagName, String value) throws Exception {
		if (TAG_IP.equals(tagName)) {
			// The IP text is resolved with getByName, so a host name is looked up and an
			// unresolvable value throws and aborts the parse.
			setIpAddress(InetAddress.getByName(value));
		}
	}

	@Override
	void appendXml(StringBuilder builder) {
		builder.append("<").append(TAG_SERVER);
		appendTargetAttributes(builder, true);
		// The IP element is always written, and stays empty when no address has been set.
		builder.append("/><").append(TAG_IP).append(">");
		if (ipAddress != null) {
			builder.append(ipAddress.getHostAddress());
		}
		builder.append("</").append(TAG_IP).append(">");
	}
}
