/*
 * Holds a positioner at one target position, which is 0 until set. onStart sets that position, and
 * each execute sets it again only when the current position differs. The component must implement
 * IPositioner, or the casts throw ClassCastException.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.device.actuator.IActuatorAction;
import com.quadavo.uecs.pi.device.IPositioner;

public class FixedPositioningAction implements IActuatorAction
{
	private int targetPosition;
	
	@Override
	public void onStart(ActuatorComponent<?> component) throws Exception {
		IPositioner posAct = (IPositioner)component;
		posAct.setPosition(targetPosition);
	}

	@Override
	public void onStop(ActuatorComponent<?> component) throws Exception {
	}
	@Override
	public void execute(ActuatorComponent<?> component) throws Exception {
		IPositioner posAct = (IPositioner)component;
		if( posAct.getPosition() != targetPosition){
			posAct.setPosition(targetPosition);
		}
	}
	
	public int getPosition() {
		return targetPosition;
	}
	public void setPosition(int targetPosition) {
		this.targetPosition = targetPosition;
	}
}
