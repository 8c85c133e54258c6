/*
 * Base protocol handler that decodes each received packet into an XML CCM, stamps it with the
 * request's receive time and hands it to the subclass's handleCcm. Each handler owns one parser,
 * whose parse methods are synchronized. Null or empty packets are dropped without calling
 * handleCcm. Parse errors propagate as CcmParserException, and handleException only prints the
 * stack trace.
 */
package com.quadavo.uecs.protocol.handler;

import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.IUecsProtocolHandler;
import com.quadavo.uecs.UecsRequest;
import com.quadavo.uecs.UecsResponse;
import com.quadavo.uecs.protocol.XmlCcm;
import com.quadavo.uecs.protocol.XmlCcmParser;

public abstract class AbstractProtocolHandler implements IUecsProtocolHandler {

	private IUecsNode<?> node;
	private XmlCcmParser ccmParser = new XmlCcmParser();

	public AbstractProtocolHandler(IUecsNode<?> node) {
		this.node = node;
	}

	public IUecsNode<?> getNode() {
		return node;
	}
	
	@Override
	public void handle(UecsRequest req, UecsResponse res) throws Exception {
		XmlCcm ccm = ccmParser.parseBytes(req.getData());
		// 空のパケットは処理しない
		if (ccm == null) {
			return;
		}
		ccm.setReceivedTime(req.getTime());
		handleCcm(req, res, ccm);
	}
	
	protected abstract void handleCcm(UecsRequest req, UecsResponse res, XmlCcm ccm) throws Exception;
	
	@Override
	public void handleException(UecsRequest req, UecsResponse res, Exception exception) {
		exception.printStackTrace();
	}
}
