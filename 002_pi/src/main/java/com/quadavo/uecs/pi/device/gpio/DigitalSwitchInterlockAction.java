/*
 * Interlock action that makes a DigitalSwitchActuator follow its GPIO switch input. onStart binds
 * the actuator, registers this object through the actuator's device as a listener on the input
 * pin, and applies the current level once. After that, pin change events call execute. onStop
 * removes the listener. execute reads the pin each time and turns the switch on or off.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.event.GpioPinDigitalStateChangeEvent;
import com.pi4j.io.gpio.event.GpioPinListenerDigital;
import com.pi4j.io.gpio.event.PinEventType;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.device.actuator.IActuatorAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Drives the switch from its switch input. The pin is pulled up, so a low level means pressed and
 * turns the switch on; a high level turns it off. Without an input pin the value is left as it is.
 */
public class DigitalSwitchInterlockAction implements IActuatorAction, GpioPinListenerDigital {

	/**
	 * Set by onStart. execute and onStop use it, so onStart must run first.
	 */
	private DigitalSwitchActuator<?> switchActuator;

	private Log logger = LogFactory.getLog(this.getClass());

	/**
	 * Synchronized because pin events and onStart can both call this.
	 */
	@Override
	public synchronized void execute(ActuatorComponent<?> actuatorComponent) throws Exception {

		// The level is read now, not taken from the event, so the switch follows the pin's current
		// state.
		GpioPinDigitalInput inputPin = switchActuator.getGpioInputPin();

		if (inputPin == null) {
			return;
		}
		if (inputPin.getState().isLow()) {
			logger.debug("on");
			switchActuator.on();
		} else {
			logger.debug("off");
			switchActuator.off();
		}
	}

	@Override
	public void onStart(ActuatorComponent<?> actuatorComponent) throws Exception {
		logger.debug("start");

		// Only DigitalSwitchActuator is supported, because the input pin and on/off come from it.
		if (!(actuatorComponent instanceof DigitalSwitchActuator)) {
			throw new IllegalArgumentException("invalid actuator = "
				+ actuatorComponent.getClass().getName());
		}

		switchActuator = (DigitalSwitchActuator<?>) actuatorComponent;

		if (switchActuator.getGpioInputPin() != null) {
			// The actuator's device is cast to GpioDeviceBase, which registers the listener for
			// the pin.
			GpioDeviceBase<?> device = (GpioDeviceBase<?>) switchActuator.getDevice();
			device.addListener(this, switchActuator.getGpioInputPin());
		}

		// Listeners fire only on change, so the current switch level is applied once here.
		execute(actuatorComponent);
	}

	@Override
	public void onStop(ActuatorComponent<?> actuatorComponent) throws Exception {
		logger.debug("stop");

		// Removes the listener from the same pin that onStart registered it on.
		if (switchActuator.getGpioInputPin() != null) {
			GpioDeviceBase<?> device = (GpioDeviceBase<?>) switchActuator.getDevice();
			device.removeListener(this, switchActuator.getGpioInputPin());
		}
	}

	@Override
	public void handleGpioPinDigitalStateChangeEvent(GpioPinDigitalStateChangeEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Event=" + event.toString());
		}

		// Other event types are ignored.
		if (event.getEventType() == PinEventType.DIGITAL_STATE_CHANGE) {
			try {
				// The listener method declares no checked exceptions, so a failure is logged and
				// not thrown.
				execute(switchActuator);
			} catch (Exception e) {
				logger.error("process failed.", e);
			}
		}
	}
}
