/*
 * Holds one number and pushes it to the actuator both on entering the mode and on every execute,
 * so a CCM that triggers execute only reasserts the stored value; leaving the mode does nothing.
 */
package com.quadavo.uecs.device.actuator;

/**
 * アクチュエータを固定値に保つアクションです。
 * 
 */
public class FixedValueAction implements IActuatorAction {

	/**
	 * 保持する値です。setValueされるまではnullです。
	 */
	private Number value;

	@Override
	public void onStart(ActuatorComponent<?> component) throws Exception {
		component.setValue(value);
	}

	@Override
	public void onStop(ActuatorComponent<?> component) throws Exception {
	}

	@Override
	public void execute(ActuatorComponent<?> component) throws Exception {
		component.setValue(value);
	}

	public Number getValue() {
		return value;
	}

	public void setValue(Number value) {
		this.value = value;
	}
}
