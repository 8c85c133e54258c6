/*
 * A base for actuator listener actions that are bound to a set of CCM services. It accepts an
 * incoming CCM when it equals the CCM of any registered service, and it counts as expired only
 * when no service is still live. The start and stop hooks do nothing unless a subclass overrides
 * them.
 */
package com.quadavo.uecs.device.actuator;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmService;

import java.util.HashSet;
import java.util.Set;

/**
 * CCMを受信し、処理を行うリスナーアクションです。
 * 
 */
public abstract class AbstractCcmListenerAction implements ICcmListenerAction {

	/**
	 * リスナーのCCMサービスのセットです。
	 */
	private Set<CcmService> ccmServices = new HashSet<CcmService>();
	
	/**
	 * コンストラクタです。
	 */
	public AbstractCcmListenerAction() {
		super();
	}
	
	/**
	 * コンストラクタです。
	 * @param ccmServices CCMサービスの可変長配列
	 */
	public AbstractCcmListenerAction(CcmService... ccmServices) {
		super();
		this.addCcmService(ccmServices);
	}
	
	/**
	 * CCMサービスを追加します。
	 * @param ccmServices CCMサービスの可変長配列
	 */
	@Override
	public void addCcmService(CcmService... ccmServices) {
		for (CcmService ccmSv : ccmServices) {
			if (ccmSv != null) {
				// Null entries are skipped, and services equal to ones already held are collapsed
				// by the set.
				this.ccmServices.add(ccmSv);
			}
		}
	}
	
	/**
	 * CCMサービスのArrayを取得します。
	 * @return CCMサービスを格納したArray
	 */
	@Override
	public CcmService[] getCcmServices() {
		// The array order follows the HashSet's iteration order, not the order in which services
		// were added.
		return this.ccmServices.toArray(new CcmService[this.ccmServices.size()]);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart(ActuatorComponent<?> component) throws Exception {
		// 何もしない
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStop(ActuatorComponent<?> component) throws Exception {
		// 何もしない
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAccepted(Ccm ccm) {
		for (CcmService ccmSv : this.ccmServices) {
			// The check uses equals on the service's CCM and returns at the first match; with no
			// services it returns false.
			if (ccmSv != null && ccmSv.getCcm().equals(ccm)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * リスナーに登録されたCCMサービスがすべて
	 * 有効期限切れの場合に限りtrue
	 */
	@Override
	public boolean isExpired() {
		for (CcmService ccmSv : this.ccmServices) {
			if (ccmSv != null && !ccmSv.isExpired()) {
				return false;
			}
		}
		// With no registered services this returns true, so an empty action counts as expired.
		return true;
	}
}
