/*
 * Pushes the value of an actuator's active RcA CCM service onto the actuator, both when the action
 * starts and on each execute. Positioners get a non-negative integer position, switchers get the
 * raw number, and other actuators are left unchanged.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.device.actuator.AbstractCcmListenerAction;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.pi.device.IPositioner;
import com.quadavo.uecs.pi.device.ISwitcher;

public class RcAListenerAction extends AbstractCcmListenerAction {

	@Override
	public void onStart(ActuatorComponent<?> comp) throws Exception {
		execute(comp);
	}

	@Override
	public void execute(ActuatorComponent<?> comp) throws Exception {
		CcmService ccmSv = getActiveService(comp);
		// Returns without change when there is no active service or it holds no CCM yet.
		if (ccmSv == null || ccmSv.getCcm() == null) {
			return;
		}
		
		Number num = ccmSv.getCcm().getNumberValue();
		if (comp instanceof IPositioner) {
			IPositioner posAct = (IPositioner)comp;
			// The value is truncated to an int and clamped at zero, e.g. -5 gives 0 and 3.7 gives
			// 3.
			if (num.intValue() <= 0) {
				posAct.setPosition(0);
			} else {
				posAct.setPosition(num.intValue());
			}
		} else if (comp instanceof ISwitcher) {
			comp.setValue(num);
		}

	}
	
	/**
	 * @param comp アクチュエータ
	 * @return 値を適用する有効なCCMサービス、ない場合はnull
	 */
	protected CcmService getActiveService(ActuatorComponent<?> comp) {
		// Overridable hook that chooses which CCM service supplies the value.
		return comp.getActiveRcAService();
	}

}
