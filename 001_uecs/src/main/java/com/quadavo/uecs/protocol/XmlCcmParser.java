package com.quadavo.uecs.protocol;

import com.quadavo.uecs.UecsConstants;

import java.io.CharArrayWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XmlCcmParser parses XML CCM. The parser has internal buffers,
 * so its parse methods are synchronized.
 * 
 * @see XmlCcm
 */
public class XmlCcmParser extends DefaultHandler {

	/**
	 * One factory is shared, but each parse creates its own SAXParser from it.
	 */
	private static SAXParserFactory spfactory = createFactory();

	private XmlCcm xmlCcm;

	private boolean isUecs;
	private String version;

	private CharArrayWriter buffer;

	public XmlCcmParser() {
	}

	/**
	 * Creates the parser factory with DOCTYPE declarations disabled,
	 * so that received packets can't use entities.
	 */
	private static SAXParserFactory createFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// the parser implementation does not support this feature
		}
		return factory;
	}

	/**
	 * Parse byte array UDP packet to XML CCM.
	 * 
	 * @param xmlBytes
	 *            byte array
	 * @return parsing result CCM, or null if the input is empty.
	 * @throws CcmParserException
	 */
	public synchronized XmlCcm parseBytes(byte[] xmlBytes) throws CcmParserException {
		if (xmlBytes == null || xmlBytes.length == 0) {
			return null;
		}
		String xml = null;
		try {
			// ISO-8859-1 maps every byte to one char, so any byte content decodes.
			xml = new String(xmlBytes, UecsConstants.DEFAULT_CHARSET);
			return parseXml(xml);
		} catch (UnsupportedEncodingException e) {
			throw new CcmParserException(e.getMessage(), e, xml);
		}
	}

	/**
	 * Parse XML string to XML CCM.
	 * 
	 * @param xml
	 *            XML string.
	 * @return parsing result CCM, or null if the input is empty.
	 * @throws CcmParserException
	 */
	public synchronized XmlCcm parseXml(String xml) throws CcmParserException {
		if (xml == null || xml.length() == 0) {
			return null;
		}
		SAXParser saxParser;
		try {
			// Failing to create a parser is a configuration problem, not bad input, so it is not
			// reported as CcmParserException.
			saxParser = spfactory.newSAXParser();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		InputSource source = new InputSource(new StringReader(xml));
		try {
			saxParser.parse(source, this);
		} catch (Exception e) {
			throw new CcmParserException("CCM parse error.", e, xml);
		}
		// Well-formed XML without a UECS root and a CCM element under it leaves xmlCcm null.
		if (xmlCcm == null) {
			throw new CcmParserException("unknown CCM.", null, xml);
		}
		return xmlCcm;
	}

	@Override
	public void startDocument() {
		// This instance is reused across parses, so per-document state is reset here.
		xmlCcm = null;
		isUecs = false;
		version = null;
		buffer = new CharArrayWriter();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// The UECS root only supplies the version. The CCM type comes from the first element
		// inside it.
		if (xmlCcm == null && "UECS".equals(qName)) {
			isUecs = true;
			version = attributes.getValue("ver");
			return;
		}
		if (!isUecs) {
			return;
		}

		// Only the first element under UECS picks the CCM class. Later elements are passed to that
		// CCM as its attributes and values.
		if (xmlCcm == null) {
			// ROOT要素だけバージョン情報を追加しているので、その要素内に初めて出てくる要素でIFを登録する。
			xmlCcm = createCcm(qName);
			xmlCcm.setUecsVersion(version);
		}

		try {
			xmlCcm.setXmlAttributes(qName, attributes);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// SAX may split text across several characters() calls, so it is collected and handed
		// over, trimmed, at the end tag. The buffer is then cleared.
		if (xmlCcm != null && buffer.size() > 0) {
			try {
				xmlCcm.setXmlValue(qName, buffer.toString().trim());
			} catch (Exception e) {
				throw new SAXException(e);
			}
			buffer.reset();
		}
	}

	@Override
	public void characters(char[] ch, int offset, int length) {
		buffer.write(ch, offset, length);
	}

	/**
	 * Maps the element name to its CCM class. "NODE" and "CCMNUM" are the replies to NODESCAN and
	 * CCMSCAN. An unknown name fails the whole parse.
	 */
	private static XmlCcm createCcm(String tagName) throws SAXException {
		if (tagName == null || tagName.length() == 0) {
			return null;
		}
		XmlCcm ccm = null;
		if ("DATA".equals(tagName)) {
			ccm = new DataCcm();
		} else if ("REQUEST".equals(tagName)) {
			ccm = new RequestCcm();
		} else if ("SEARCH".equals(tagName)) {
			ccm = new SearchCcm();
		} else if ("SERVER".equals(tagName)) {
			ccm = new ServerCcm();
		}else if ("NODESCAN".equals(tagName)) {
			ccm = new NodeScanCcm();
		}else if ("NODE".equals(tagName)) {
			ccm = new NodeScanReplyCcm();
		}else if ("CCMSCAN".equals(tagName)) {
			ccm = new CcmScanCcm();
		}else if ("CCMNUM".equals(tagName)) {
			ccm = new CcmScanReplyCcm();
		}else {
			throw new SAXException("can't find CCM type tag.");
		}
		return ccm;
	}

}
