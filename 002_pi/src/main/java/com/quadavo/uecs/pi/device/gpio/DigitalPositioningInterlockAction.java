/*
 * Lets two pulled-up GPIO inputs move a DigitalPositioningActuator: a low up input moves it up,
 * otherwise a low down input moves it down, otherwise it stops. onStart binds the actuator, works
 * out the run limit, subscribes to both inputs and applies their current state, and every later
 * state change on either input runs the same check. onStart must run before execute or any event,
 * since both rely on the actuator it sets.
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

public class DigitalPositioningInterlockAction implements IActuatorAction, GpioPinListenerDigital {

	private DigitalPositioningActuator<?> positioningActuator;

	private long limitTime;

	private Log logger = LogFactory.getLog(this.getClass());

	@Override
	public synchronized void execute(ActuatorComponent<?> actuatorComponent) throws Exception {

		GpioPinDigitalInput upInputPin = positioningActuator.getGpioUpInputPin();
		GpioPinDigitalInput downInputPin = positioningActuator.getGpioDownInputPin();

		// Up wins when both inputs read low.
		if (upInputPin != null && upInputPin.getState().isLow()) {
			logger.debug("up");
			positioningActuator.upPosition(limitTime);
		} else if (downInputPin != null && downInputPin.getState().isLow()) {
			logger.debug("down");
			positioningActuator.downPosition(limitTime);
		} else {
			logger.debug("stop");
			positioningActuator.stopPosition();
		}
	}

	@Override
	public void onStart(ActuatorComponent<?> actuatorComponent) throws Exception {
		logger.debug("start");

		if (!(actuatorComponent instanceof DigitalPositioningActuator)) {
			throw new IllegalArgumentException("invalid actuator = "
				+ actuatorComponent.getClass().getName());
		}

		positioningActuator = (DigitalPositioningActuator<?>) actuatorComponent;

		// Each request runs up to 5% longer than full travel, so a MaxPositionTime of 60 gives
		// 63000 ms; a request in the direction already running extends the run to this limit
		// counted from now.
		limitTime = (long) (positioningActuator.getConfig().getInt(
			DigitalPositioningActuatorConfig.KEY_MAX_POSITION_TIME, 0) * 1.05 * 1000);

		// Halts any move left over from the previous mode before the inputs take control.
		positioningActuator.stopPosition();

		GpioDeviceBase<?> device = (GpioDeviceBase<?>) positioningActuator.getDevice();

		if (positioningActuator.getGpioUpInputPin() != null) {
			device.addListener(this, positioningActuator.getGpioUpInputPin());
		}

		if (positioningActuator.getGpioDownInputPin() != null) {
			device.addListener(this, positioningActuator.getGpioDownInputPin());
		}

		execute(actuatorComponent);
	}

	@Override
	public void onStop(ActuatorComponent<?> actuatorComponent) throws Exception {
		logger.debug("stop");

		// Stops the motor before removing the listeners, so no move outlasts them.
		positioningActuator.stopPosition();

		GpioDeviceBase<?> device = (GpioDeviceBase<?>) positioningActuator.getDevice();

		if (positioningActuator.getGpioUpInputPin() != null) {
			device.removeListener(this, positioningActuator.getGpioUpInputPin());
		}

		if (positioningActuator.getGpioDownInputPin() != null) {
			device.removeListener(this, positioningActuator.getGpioDownInputPin());
		}
	}

	@Override
	public void handleGpioPinDigitalStateChangeEvent(GpioPinDigitalStateChangeEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Event=" + event.toString());
		}

		// Ignores other event types; exceptions are logged here because the listener callback has
		// no caller to pass them to.
		if (event.getEventType() == PinEventType.DIGITAL_STATE_CHANGE) {
			try {
				execute(positioningActuator);
			} catch (Exception e) {
				logger.error("process faild.", e);
			}
		}
	}
}
