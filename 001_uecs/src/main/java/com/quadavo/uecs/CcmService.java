/*
 * Holds one CCM for a node, records when its value last changed and whether it has gone stale, and
 * reports each event to registered listeners. Calling updateValue stamps the current time and
 * marks the service fresh. When a node is attached and active and the service is enabled, it also
 * broadcasts a DataCcm for ack-level sender CCMs and fires ccmSent, then ccmValueChanged. Received
 * data goes through setAcceptCcm, which feeds the received string value into that same update path
 * and then fires ccmReceived. checkExpiration flips the service to expired once the level's
 * available time has passed.
 */
package com.quadavo.uecs;

import com.quadavo.uecs.protocol.DataCcm;
import com.quadavo.uecs.protocol.SearchCcm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CcmService {

	private IUecsNode<?> node;
	// データ送信CCM
	private Ccm ccm;
	// データ受信CCM
	private Ccm rccm;
	// データ更新時間
	private long updateTime = Long.MIN_VALUE;
	//自サービス名
	private String name;
	//サービス自体のアクティブフラグ -> タイムアウトなどサービスとしての状態
	private boolean isExpired = true;
	//サービス自体のアクティブフラグ -> ユーザ操作の状態
	private boolean isEnable = true;

	/**
	 * Backed by a HashSet, so adding a listener that is already registered returns false and it is
	 * notified only once.
	 */
	private Set<ICcmServiceListener> listeners = Collections.synchronizedSet(new HashSet<ICcmServiceListener>());


	public CcmService(Ccm value) {
		this.ccm = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 受信リスナーの登録
	 * @param listener
	 * @return 登録された場合true
	 */
	public boolean addListener(ICcmServiceListener listener) {
		return listeners.add(listener);
	}

	List<ICcmServiceListener> getListeners() {
		// 通知中に登録・削除されても例外にならないよう、コピーを返す
		return new ArrayList<ICcmServiceListener>(listeners);
	}

	/**
	 * 受信データの取得
	 * @return 受信設定CCM
	 */
	public Ccm getAcceptCcm() {
		return this.rccm;
	}

	/**
	 * @return 送受信設定CCM
	 */
	public Ccm getCcm() {
		return this.ccm;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * CCMサービス自体の有効状態の取得
	 * @return 有効状態
	 */
	public boolean isExpired() {
		return isExpired;
	}

	/**
	 * CCMサービス状態の取得
	 * @return 利用状態
	 */
	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isActive) {
		this.isEnable = isActive;
	}
	protected void onStart(IUecsNode<?> node) throws Exception {}
	protected void onStop(IUecsNode<?> node) throws Exception {}

	public boolean removeListener(ICcmServiceListener listener) {
		return this.listeners.remove(listener);
	}

	/**
	 * 受信CCMの要求。Bレベルの受信設定CCMのみ要求する。
	 */
	public void requestData() {
		// Only a B-level CCM on the receiver side with an attached node sends a search request;
		// every other case returns silently.
		if (this.node == null
				|| ccm.getLevel() == null || ccm.getLevel().getCategory() != UecsConstants.LEVEL_B
				|| ccm.getSide() != UecsConstants.RECEIVER) {
			return;
		}
		SearchCcm req = new SearchCcm();
		req.setUecsVersion(ccm.getUecsVersion());
		req.setType(ccm.getType());
		req.setRoom(ccm.getRoom());
		req.setRegion(ccm.getRegion());
		req.setOrder(ccm.getOrder());
		// Broadcasts on the port that SearchCcm reports, using the node's broadcast address.
		node.sendPacket(node.getBroadcastAddress(), req.getPort(), req.toXmlBytes());
	}

	/**
	 * 受信CCMの設定。一致判定は行わないため注意。
	 */
	public void setAcceptCcm(Ccm rccm) {
		// Listeners receive the held CCM, not rccm. The update path may fire ccmValueChanged
		// before ccmReceived.
		this.rccm = rccm;
		//TODO:NumberValueの変換部分
		updateValue(rccm.getStringValue());

		for (ICcmServiceListener l : getListeners()) {
			l.ccmReceived(this, ccm);
		}
	}

	void setNode(IUecsNode<?> node) {
		this.node = node;
	}

	public IUecsNode<?> getNode() {
		return this.node;
	}

	/**
	 * @param value 数値
	 */
	public void updateValue(Number value) {
		ccm.setValue(value);
		update();
	}

	/**
	 * @param value 文字列値
	 */
	public void updateValue(String value) {
		ccm.setValue(value);
		update();
	}

	/**
	 * Unlike updateValue, this keeps the caller's timestamp and neither sends nor notifies. For
	 * example, with an available time of 60000, a time 90000 ms old makes 90000 > 60000, so the
	 * service is marked expired.
	 */
	public void setValue(long time, Number value) {
		ccm.setValue(value);
		this.updateTime = time;

		if (System.currentTimeMillis() - time > ccm.getLevel().getAvailableTime()) {
			this.isExpired = true;
		} else {
			this.isExpired = false;
		}
	}

	private void update() {
		// The timestamp and freshness are set before any early return, so a non-numeric value or
		// an inactive node still counts as an update.
		updateTime = System.currentTimeMillis();
		this.isExpired = false;
		if (ccm == null) {
			return;
		}
		Number value = ccm.getNumberValue();
		if (value == null) {
			return;
		}

		// 送信ノード無効時は通知しない
		if (node == null || !node.isActive() || !isEnable()) {
			return;
		}
		//送信データとして送信と通知
		if (ccm.getLevel() != null && ccm.getLevel().isAck() && ccm.getSide() == UecsConstants.SENDER) {
			DataCcm dccm = createDataCcm(ccm);
			node.sendPacket(node.getBroadcastAddress(), dccm.getPort(), dccm.toXmlBytes());
			for (ICcmServiceListener l : getListeners()) {
				l.ccmSent(this, ccm);
			}
		}

		for (ICcmServiceListener l : getListeners()) {
			l.ccmValueChanged(this, ccm);
		}
	}

	/**
	 * 受信データの有効期限チェック
	 */
	void checkExpiration() {
		// Skips services that are already expired, have never received data or have never been
		// updated. Because isExpired becomes true here, ccmExpired fires once per fresh period.
		if (!isExpired() && getAcceptCcm() != null && updateTime > Long.MIN_VALUE) {
			long available = System.currentTimeMillis() - updateTime;
			if (available > ccm.getLevel().getAvailableTime()) {
				this.isExpired = true;
				for (ICcmServiceListener l : getListeners()) {
					l.ccmExpired(this, ccm);
				}
			}
		}
	}


	/**
	 * Reads the node's IP address, so it needs an attached node; update calls it only after
	 * checking for one.
	 */
	DataCcm createDataCcm(Ccm ccm) {
		DataCcm dccm = new DataCcm();
		dccm.setUecsVersion(ccm.getUecsVersion());
		dccm.setType(ccm.getType());
		dccm.setRoom(ccm.getRoom());
		dccm.setRegion(ccm.getRegion());
		dccm.setOrder(ccm.getOrder());
		dccm.setPriority(ccm.getPriority());
		dccm.setIpAddress(node.getIpAddress());
		dccm.setCast(ccm.getCast());
		dccm.setUnit(ccm.getUnit());
		dccm.setValue(ccm.getNumberValue());
		return dccm;
	}


}
