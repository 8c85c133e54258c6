/*
 * Answers scan packets that arrive on the scan port. A NODESCAN gets a NODE reply carrying the
 * node's name, vendor, UECS ID, IP and MAC. A CCMSCAN gets one page of the node's CCM service
 * list. Scan replies that arrive on the same port are dropped, and any other packet raises an
 * exception. The reply is not sent here: its address, port and bytes are written into the response
 * for the caller to send.
 */
package com.quadavo.uecs.protocol.handler;

import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.UecsRequest;
import com.quadavo.uecs.UecsResponse;
import com.quadavo.uecs.protocol.CcmScanCcm;
import com.quadavo.uecs.protocol.CcmScanReplyCcm;
import com.quadavo.uecs.protocol.NodeScanCcm;
import com.quadavo.uecs.protocol.NodeScanReplyCcm;
import com.quadavo.uecs.protocol.XmlCcm;

import java.util.List;

/**
 * NODESCAN CCMにNODE CCMで、CCMSCAN CCMにCCMNUM CCMで応答するハンドラー
 */
public class ScanProtocolHandler extends AbstractProtocolHandler {

	/** 1ページのCCM数(480バイトに収まる数) */
	private static final int PAGE_SIZE = 3;

	public ScanProtocolHandler(IUecsNode<?> node) {
		super(node);
	}

	@Override
	public int getPort() {
		return UecsConstants.SCAN_PORT;
	}

	@Override
	protected void handleCcm(UecsRequest req, UecsResponse res, XmlCcm ccm) throws Exception {
		XmlCcm reply;
		if (ccm instanceof NodeScanCcm) {
			reply = createNodeScanReply();
		} else if (ccm instanceof CcmScanCcm) {
			// The page number is used exactly as received.
			reply = createCcmScanReply(((CcmScanCcm) ccm).getPage());
		} else if (ccm instanceof NodeScanReplyCcm || ccm instanceof CcmScanReplyCcm) {
			// 他ノード(自ノードを含む)の応答も同じポートに届くため、無視する
			return;
		} else {
			throw new Exception("illegal packet : " + ccm.toString());
		}
		// DataProtocolHandlerと同じくブロードキャストアドレスへ返信する
		reply.setUecsVersion(getNode().getUecsVersion());
		res.setAddress(getNode().getBroadcastAddress());
		// The destination port comes from the reply type, not from the port the request arrived
		// on.
		res.setPort(reply.getPort());
		res.setData(reply.toXmlBytes());
	}

	private NodeScanReplyCcm createNodeScanReply() {
		NodeScanReplyCcm reply = new NodeScanReplyCcm();
		reply.setName(getNode().getName());
		reply.setVender(getNode().getVender());
		reply.setUecsID(getNode().getUecsID());
		reply.setIpAddress(getNode().getIpAddress());
		reply.setMacAddress(getNode().getMacAddress());
		return reply;
	}

	/**
	 * @param page 1から始まるページ番号
	 */
	private CcmScanReplyCcm createCcmScanReply(int page) {
		List<CcmService> list = getNode().listCcmService();
		CcmScanReplyCcm reply = new CcmScanReplyCcm();
		reply.setPage(page);
		// total counts every service, not only the services on this page.
		reply.setTotal(list.size());
		// Example: page 2 with PAGE_SIZE 3 and 5 services gives i = 3 and 4, the 4th and 5th
		// services. A page past the end adds no CCMs.
		for (int i = (page - 1) * PAGE_SIZE; i < page * PAGE_SIZE && i < list.size(); i++) {
			reply.putCcm(i, list.get(i).getCcm());
		}
		return reply;
	}
}
