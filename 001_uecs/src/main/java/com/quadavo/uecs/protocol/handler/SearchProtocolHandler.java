/*
 * Answers SEARCH packets on the search port with one SERVER reply for each enabled sender CCM that
 * matches. SERVER packets that arrive on the same port are dropped, and any other packet raises an
 * exception.
 */
package com.quadavo.uecs.protocol.handler;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.UecsRequest;
import com.quadavo.uecs.UecsResponse;
import com.quadavo.uecs.protocol.SearchCcm;
import com.quadavo.uecs.protocol.ServerCcm;
import com.quadavo.uecs.protocol.XmlCcm;

/**
 * SEARCH CCMに、一致する送信CCMのSERVER CCMで応答するハンドラー
 */
public class SearchProtocolHandler extends AbstractProtocolHandler {

	public SearchProtocolHandler(IUecsNode<?> node) {
		super(node);
	}

	@Override
	public int getPort() {
		return UecsConstants.SEARCH_PORT;
	}

	@Override
	protected void handleCcm(UecsRequest req, UecsResponse res, XmlCcm ccm) throws Exception {
		// 他ノード(自ノードを含む)のSERVER応答も同じポートに届くため、無視する
		if (ccm instanceof SearchCcm) {
			handleSearchCcm(req, res, (SearchCcm) ccm);
		} else if (!(ccm instanceof ServerCcm)) {
			throw new Exception("illegal packet : " + ccm.toString());
		}
	}

	/**
	 * 有効な送信側サービスのうち、TypeとRoom, Region, Orderが一致する(Search CCM側が0なら常に一致)
	 * CCMについてServer CCMを返信する。
	 */
	public void handleSearchCcm(UecsRequest req, UecsResponse res, SearchCcm sCcm) {
		// When no service matches, the response is never touched, so the caller sends nothing.
		for (CcmService sv : getNode().listCcmService()) {
			Ccm ccm = sv.getCcm();
			// A 0 in the search acts as a wildcard. Example: room 0, region 1, order 0 matches a
			// sender at room 1, region 1, order 1, but not one at region 2. The type must always
			// match exactly.
			if (sv.isEnable() && ccm.getSide() == UecsConstants.SENDER
				&& ccm.getType().equals(sCcm.getType())
				&& (ccm.getRoom() == sCcm.getRoom() || sCcm.getRoom() == 0)
				&& (ccm.getRegion() == sCcm.getRegion() || sCcm.getRegion() == 0)
				&& (ccm.getOrder() == sCcm.getOrder() || sCcm.getOrder() == 0)) {
				ServerCcm server = new ServerCcm();
				// The version comes from the matched CCM, not from the node.
				server.setUecsVersion(ccm.getUecsVersion());
				server.setType(ccm.getType());
				server.setRoom(ccm.getRoom());
				server.setRegion(ccm.getRegion());
				server.setOrder(ccm.getOrder());
				server.setPriority(ccm.getPriority());
				server.setIpAddress(getNode().getIpAddress());
				// 先に一致したサービスの返信は、上書きする前に送信する
				if (res.isValid()) {
					getNode().sendPacket(res.getAddress(), res.getPort(), res.getData());
				}
				// DataProtocolHandlerと同じくブロードキャストアドレスへ返信する
				res.setAddress(getNode().getBroadcastAddress());
				res.setPort(server.getPort());
				res.setData(server.toXmlBytes());
			}
		}
	}
}
