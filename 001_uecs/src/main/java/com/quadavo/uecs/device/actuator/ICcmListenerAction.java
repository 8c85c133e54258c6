package com.quadavo.uecs.device.actuator;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmService;

/**
 * CCMサービスの受信により動作するアクションです。
 * 
 */
public interface ICcmListenerAction extends IActuatorAction {

	/**
	 * CCMサービスを追加します。
	 * @param ccmServices CCMサービスの可変長配列
	 */
	public void addCcmService(CcmService... ccmServices);

	/**
	 * CCMサービスを取得します。
	 * @return CCMサービスの配列
	 */
	public CcmService[] getCcmServices();

	/**
	 * このアクションが受け付けるCCMかを判定します。
	 * @param ccm CCM
	 * @return 受け付ける場合はtrue
	 */
	public boolean isAccepted(Ccm ccm);

	/**
	 * CCMサービスが有効期限切れかを判定します。
	 * @return 有効期限切れの場合はtrue
	 */
	public boolean isExpired();
}
