/*
 * Callbacks fired by CcmService, each receiving the service and its held CCM, for send, receive,
 * value change and expiry.
 */
package com.quadavo.uecs;

public interface ICcmServiceListener
{
	void ccmSent(CcmService service, Ccm ccm);

	/**
	 * 受信値が更新されたときに通知される
	 */
	void ccmReceived(CcmService service, Ccm ccm);

	/**
	 * CCMの値が更新されたときに通知される<br>
	 * <b>注意：</b>受信リスナー実装時はccmReceivedを優先すること
	 */
	void ccmValueChanged(CcmService service, Ccm ccm);

	void ccmExpired(CcmService service, Ccm ccm);
}
