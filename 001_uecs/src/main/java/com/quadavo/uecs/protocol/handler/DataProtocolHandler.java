/*
 * Handles packets on the data port. Data CCMs are offered to every enabled receiver-side service
 * on the node, and each service decides whether to adopt the value. Request CCMs are answered with
 * Data CCMs built from enabled sender-side services of level category B whose type and target
 * match. Replies are staged in the response object; when several services match, each earlier
 * staged reply is sent directly before the next one overwrites it. Any other CCM type raises an
 * exception.
 */
package com.quadavo.uecs.protocol.handler;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.UecsRequest;
import com.quadavo.uecs.UecsResponse;
import com.quadavo.uecs.protocol.DataCcm;
import com.quadavo.uecs.protocol.RequestCcm;
import com.quadavo.uecs.protocol.XmlCcm;

public class DataProtocolHandler extends AbstractProtocolHandler {

	public DataProtocolHandler(IUecsNode<?> node) {
		super(node);
	}

	@Override
	public int getPort() {
		return UecsConstants.DATA_PORT;
	}
	
	@Override
	protected void handleCcm(UecsRequest req, UecsResponse res, XmlCcm ccm) throws Exception {
		if (ccm instanceof DataCcm) {
			handleDataCcm(req, res, (DataCcm) ccm);
		} else if (ccm instanceof RequestCcm) {
			handleRequestCcm(req, res, (RequestCcm) ccm);
		} else {
			throw new Exception("illegal packet : " + ccm.toString());
		}
	}
	
	/**
	 * Data CCMを処理するメソッド
	 * Data CCMを受信したとき、有効な受信側サービスごとに採用するかどうかを判定する。
	 */
	public void handleDataCcm(UecsRequest req, UecsResponse res, DataCcm dCcm) {
		for (CcmService sv : getNode().listCcmService()) {
			if (sv.isEnable() && sv.getCcm().getSide() == UecsConstants.RECEIVER) {
				processReceive(sv, dCcm);
			}
		}
	}

	/**
	 * Request CCMを処理するメソッド
	 * Request CCMを受信したとき、送信側サービスリストを検査して、その内容に基づいてData CCMを送信する。
	 */
	public void handleRequestCcm(UecsRequest req, UecsResponse res, RequestCcm rCcm) {
		for (CcmService sv : getNode().listCcmService()) {
			if (sv.isEnable() && sv.getCcm().getSide() == UecsConstants.SENDER) {
				processResponse(req, res, rCcm, sv);
			}
		}
	}
	
	/**
	 * 送信サービスのカテゴリがBで、Request CCMとTypeおよび対象(Room, Region, Order)が一致する場合に、
	 * 送信サービスの値からData CCMを作成して返信する。
	 * Request CCMの対象が0の項目は、すべてに一致する。
	 * @param req
	 * @param res
	 * @param rCcm
	 * @param sv
	 */
	private void processResponse(UecsRequest req, UecsResponse res, RequestCcm rCcm, CcmService sv) {
		Ccm ccm = sv.getCcm();
		CcmLevel level = ccm.getLevel();

		//送信サービスのカテゴリがBで、Request CCMと送信サービスのTypeが同じで、
		//それぞれの送信先を示す3パラメータが一致するかRequest CCM側が0である場合にData CCMを送信する。
		if (level.getCategory() == UecsConstants.LEVEL_B
			&& ccm.getType().equals(rCcm.getType())
			&& (ccm.getRoom() == rCcm.getRoom() || rCcm.getRoom() == 0)
			&& (ccm.getRegion() == rCcm.getRegion() || rCcm.getRegion() == 0)
			&& (ccm.getOrder() == rCcm.getOrder() || rCcm.getOrder() == 0)){
			//サービスが管理している値が空の場合はData CCMは返信しない
			String data = sv.getCcm().getStringValue();
			// A sender whose value is null or empty sends no reply.
			if (data != null && data.length() != 0) {
				DataCcm dccm = createDataCcm(ccm);
				// 先に一致したサービスの返信は、上書きする前に送信する
				if (res.isValid()) {
					// Flushes the reply staged by an earlier matching service, so only the last
					// match is left in the response for the caller to send.
					getNode().sendPacket(res.getAddress(), res.getPort(), res.getData());
				}
				// The reply goes to the node's broadcast address on the Data CCM's own port, not
				// back to the requester.
				res.setAddress(getNode().getBroadcastAddress());
				res.setPort(dccm.getPort());
				res.setData(dccm.toXmlBytes());
			}
		}
	}
	
	/**
	 * 受信したData CCMを受信側サービスが採用するかどうかを判定し、採用する場合はサービスに設定する。
	 * @param ccmSv 受信側のCCMサービス
	 * @param rCcm 受信したData CCM
	 */
	private void processReceive(CcmService ccmSv, DataCcm rCcm) {
		Ccm bCcm = ccmSv.getCcm();
		DataCcm vCcm = (DataCcm)ccmSv.getAcceptCcm();
		if (vCcm == null) {
			// 初回のみ仮想マスターCCMを作る
			vCcm = createDataCcm(bCcm);
			//初回は任意の取り込み情報としておく
			vCcm.setRoom(0);
			vCcm.setRegion(0);
			vCcm.setOrder(0);
			vCcm.setPriority(30);
		}
		boolean change = false;
		
		// A zero room, region or order in the received CCM acts as a wildcard: a service at 1,2,3
		// accepts 1,0,3 but not 2,2,3.
		if (bCcm.getType().equals(rCcm.getType())
			&& (bCcm.getRoom() == rCcm.getRoom() || rCcm.getRoom() == 0)
			&& (bCcm.getRegion() == rCcm.getRegion() || rCcm.getRegion() == 0)
			&& (bCcm.getOrder() == rCcm.getOrder() || rCcm.getOrder() == 0)){
			// 送信サービスの対象が一致している場合にのみ設定する

			// Ascii系とセンサー系のレベルの場合は有効時間内の動作だけを考慮する
			CcmLevel level = bCcm.getLevel();
			// Categories other than A and S always adopt. For A and S, a value is adopted whenever
			// the accepted one is older than the level's available time.
			if ((level.getCategory() != UecsConstants.LEVEL_A && level.getCategory() != UecsConstants.LEVEL_S)
				||
				(System.currentTimeMillis() - vCcm.getReceivedTime() > level.getAvailableTime())) {
				// A,S以外のカテゴリの場合は常に
				// または、Ascii,Sensor系のレベルで有効時間を過ぎた場合、受信値を取り込む
				change = true;
			} else {
				// 現在の[送信サービス]が採用している受信値よりも新しい値を受け入れるかどうかチェック。
				if (vCcm.getPriority() == rCcm.getPriority()) {
					
					// With equal priority and an identical target, ties are settled by sender IP
					// address; otherwise the more specific target wins, as graded by calcPriority.
					if (vCcm.getRoom() ==  rCcm.getRoom() &&
							vCcm.getRegion() == rCcm.getRegion() &&
							vCcm.getOrder() == rCcm.getOrder() &&
							vCcm.getPriority() == rCcm.getPriority()) {
						// If either CCM has no IP address, the new value is adopted.
						if (vCcm.getIpAddress() == null || rCcm.getIpAddress() == null) {
							change = true;
						} else {
							byte[] vip = vCcm.getIpAddress().getAddress();
							byte[] rip = rCcm.getIpAddress().getAddress();
							for (int i=0; i < vip.length; i++){
								// IPアドレスのバイト値(符号なし)が小さいほうが優先されるようにする
								if ((vip[i] & 0xff) < (rip[i] & 0xff)) {
									change = false;
									break;
								} else if ((vip[i] & 0xff) > (rip[i] & 0xff)) {
									change = true;
									break;
								} else {
									change = true;
								}
							}
						}
					} else if (calcPriority(bCcm, vCcm) > calcPriority(bCcm, rCcm)) {
						// ＜新しい受信ＣＣＭのＣＣＭ対象 ＞ ＜採用された受信ＣＣＭのＣＣＭ対象 ＞ の場合に、受信ＣＣＭを採用
						change = true;
					}
				} else if (vCcm.getPriority() > rCcm.getPriority()) {
					// 採用中の値よりPriorityの値が小さい受信CCMを採用する
					change = true;
				}
			}
		}
		if (change){
			// The received instance becomes the reference for later comparisons, including its
			// receive time.
			ccmSv.setAcceptCcm(rCcm);
		}
	}
	
	/**
	 * 対象指定の優先順位を計算(一致しない項目を0で示す)
	 * 1=[room][region][order]
	 * 2=[room][region][ 0 ]
	 * 3=[room][ 0 ][order]
	 * 4=[room][ 0 ][ 0 ]
	 * 5=[ 0 ][region][order]
	 * 6=[ 0 ][region][ 0 ]
	 * 7=[ 0 ][ 0 ][order]
	 * 8=[ 0 ][ 0 ][ 0 ]
	 */
	private int calcPriority(Ccm bCcm, Ccm ccm) {
		// Room, region and order matches are worth 4, 2 and 1, and the result is 8 minus their
		// sum, so lower is more specific. For example, service 1,2,3 against 1,0,3 scores 4+1=5,
		// giving 3.
		int grade = 0;
		if (bCcm.getRoom() == ccm.getRoom()) grade += 4;
		if (bCcm.getRegion() == ccm.getRegion()) grade += 2;
		if (bCcm.getOrder() == ccm.getOrder()) grade += 1;
		return 8 - grade;
		
	}
	/**
	 * CCMサービスの持つCCMからData CCMを作成するメソッド
	 * @param tccm CCMサービスの持つ送信CCMインスタンス
	 * @return 送信するData CCMインスタンス
	 */
	private DataCcm createDataCcm(Ccm tccm) {
		DataCcm ccm = new DataCcm();
		ccm.setUecsVersion(tccm.getUecsVersion());
		ccm.setType(tccm.getType());
		ccm.setRoom(tccm.getRoom());
		ccm.setRegion(tccm.getRegion());
		ccm.setOrder(tccm.getOrder());
		ccm.setPriority(tccm.getPriority());
		// The IP address is this node's own, not the one from the source CCM.
		ccm.setIpAddress(getNode().getIpAddress());
		ccm.setCast(tccm.getCast());
		ccm.setUnit(tccm.getUnit());
		ccm.setValue(tccm.getNumberValue());
		return ccm;
	}
}
