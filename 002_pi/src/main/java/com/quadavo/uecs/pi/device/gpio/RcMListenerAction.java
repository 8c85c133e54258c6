/*
 * Applies values received on an actuator's rcM service. It inherits all of the rcA action's
 * handling and only replaces which of the component's services the value is read from.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.device.actuator.ActuatorComponent;

/**
 * rcM CCMの値を適用するアクションです。適用の仕方はrcAと同じです。
 */
public class RcMListenerAction extends RcAListenerAction {

	@Override
	protected CcmService getActiveService(ActuatorComponent<?> comp) {
		return comp.getActiveRcMService();
	}

}
