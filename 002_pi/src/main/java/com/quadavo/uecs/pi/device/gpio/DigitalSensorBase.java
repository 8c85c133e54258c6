/*
 * Base for sensors driven by one GPIO input. onStart resolves the pin named in the config, reuses
 * it if another component has already provisioned it or provisions it with the configured pull
 * resistance, applies any positive debounce and subscribes a listener. Each digital state change
 * calls onSensePinStateChanged with true for high, and an exception from that call is logged and
 * passed to notifyException. In development mode, or when no pin is configured, no hardware is
 * touched, and onStop releases the pin only when this component provisioned it.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.event.GpioPinDigitalStateChangeEvent;
import com.pi4j.io.gpio.event.GpioPinListenerDigital;
import com.pi4j.io.gpio.event.PinEventType;
import com.quadavo.uecs.pi.device.PiSensorBase;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DigitalSensorBase<T extends DigitalSensorConfig> extends PiSensorBase<T> {

	/** input pull up resistance */
	public static final String PIN_PULL_UP = PinPullResistance.PULL_UP.name();
	/** input pull down resistance */
	public static final String PIN_PULL_DOWN = PinPullResistance.PULL_DOWN.name();
	/** input pull off resistance */
	public static final String PIN_PULL_OFF = PinPullResistance.OFF.name();

	private GpioPinDigitalInput senseInputPin;
	/** senseInputPinをこのコンポーネントが確保した場合true */
	private boolean senseInputPinProvisioned;
	private Log logger = LogFactory.getLog(this.getClass());

	public DigitalSensorBase(String id, T config) {
		super(id, config);
	}

	public Pin getSenseInputPin() {
		DigitalSensorConfig config = getConfig();
		String val = config.getString(DigitalSensorConfig.KEY_GPIO_PIN_SENSE_INPUT);

		if (val == null || val.isEmpty()) {
			return null;
		}

		return ((GpioDeviceBase<?>) getDevice()).getPin(val);
	}

	@Override
	protected void onStart() throws Exception {
		DigitalSensorConfig config = getConfig();

		Pin sensePin = getSenseInputPin();
		GpioDeviceBase<?> device = (GpioDeviceBase<?>) getDevice();

		if (!WebUIApplication.getNodeInstance().isDevelopmentMode() && sensePin != null) {
			// reuse the pin if it is already provisioned
			senseInputPin = (GpioPinDigitalInput) device.getProvisionedGpioPinInput(sensePin);

			// The config value must be a PinPullResistance name such as PIN_PULL_UP, or valueOf
			// throws IllegalArgumentException; the default is OFF, and it applies only when this
			// component provisions the pin, so a reused pin keeps its existing setting.
			PinPullResistance resistance = PinPullResistance.valueOf(config.getString(
				DigitalSensorConfig.KEY_PIN_PULL_RESISTANCE, PIN_PULL_OFF));

			if (senseInputPin == null) {
				senseInputPin = device.provisionDigitalInputPin(sensePin, resistance);
				senseInputPinProvisioned = true;
			}

			// The pin can only be null here if provisioning itself returned null.
			if (senseInputPin == null) {
				throw new Exception("GPIO pin not found : " + sensePin);
			}
			logger.debug("sene_input_pin : " + sensePin);

			// A value of 0 or less leaves the pin's debounce setting unchanged.
			int debounce = config.getInt(DigitalSensorConfig.KEY_PIN_INPUT_DEBOUNCE, 0);
			if (debounce > 0) {
				senseInputPin.setDebounce(debounce);
			}

			device.addListener(new GpioPinListenerDigital() {

				@Override
				public void handleGpioPinDigitalStateChangeEvent(GpioPinDigitalStateChangeEvent event) {
					if (event.getEventType() == PinEventType.DIGITAL_STATE_CHANGE) {
						try {
							onSensePinStateChanged(event.getState().isHigh());
						} catch (Exception e) {
							logger.error("event process error.", e);
							notifyException(e);
						}
					}
				}

			}, senseInputPin);
		}
	}

	@Override
	protected void onStop() throws Exception {
		if (senseInputPin != null) {
			// 他のコンポーネントが確保したピンは、そのコンポーネントが解放する
			if (senseInputPinProvisioned) {
				((GpioDeviceBase<?>) getDevice()).unprovisionPin(senseInputPin);
			}
			senseInputPin = null;
			// Clearing the flag lets the next start decide ownership again.
			senseInputPinProvisioned = false;
		}
	}

	/**
	 * Receives true when the pin reads high after the change, and is called from the GPIO
	 * listener.
	 */
	protected abstract void onSensePinStateChanged(boolean b) throws Exception;
}
