/*
 * Wraps a pi4j GpioController so the node can provision Raspberry Pi pins, look up provisioned
 * pins and attach input listeners, with each such call delegating to the controller. onStart
 * fetches the controller from GpioFactory, but only outside development mode. It must run before
 * any delegating or lookup method, because those dereference the field directly. In development
 * mode the field stays null, and those methods throw NullPointerException. Static pin tables back
 * name lookup, and getControlPins chooses a per-model subset from the node's "RaspiModel" setting.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPin;
import com.pi4j.io.gpio.GpioPinAnalogInput;
import com.pi4j.io.gpio.GpioPinAnalogOutput;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.GpioPinInput;
import com.pi4j.io.gpio.GpioPinPwmOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import com.pi4j.io.gpio.event.GpioPinListener;
import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.util.Arrays;
import java.util.List;

public class RaspiGpioDevice <T extends GpioDeviceConfig> extends GpioDeviceBase<T> {

	/**
	 * All 30 pi4j RaspiPin constants, GPIO_00 through GPIO_29; getPin searches only this table.
	 */
	private static final Pin[] RASPI_PINS_ALL = new Pin[]{
	        RaspiPin.GPIO_00, RaspiPin.GPIO_01, RaspiPin.GPIO_02, RaspiPin.GPIO_03,
	        RaspiPin.GPIO_04, RaspiPin.GPIO_05, RaspiPin.GPIO_06, RaspiPin.GPIO_07,
	        RaspiPin.GPIO_08, RaspiPin.GPIO_09, RaspiPin.GPIO_10, RaspiPin.GPIO_11,
	        RaspiPin.GPIO_12, RaspiPin.GPIO_13, RaspiPin.GPIO_14, RaspiPin.GPIO_15,
	        RaspiPin.GPIO_16, RaspiPin.GPIO_17, RaspiPin.GPIO_18, RaspiPin.GPIO_19,
	        RaspiPin.GPIO_20, RaspiPin.GPIO_21, RaspiPin.GPIO_22, RaspiPin.GPIO_23,
	        RaspiPin.GPIO_24, RaspiPin.GPIO_25, RaspiPin.GPIO_26, RaspiPin.GPIO_27,
	        RaspiPin.GPIO_28, RaspiPin.GPIO_29
	};
	
	/**
	 * Twelve control pins returned when the configured model is exactly "Model B".
	 */
	private static final Pin[] RASPI_PINS_MODEL_B = new Pin[]{
	        RaspiPin.GPIO_00, RaspiPin.GPIO_01, RaspiPin.GPIO_02, RaspiPin.GPIO_03,
	        RaspiPin.GPIO_04, RaspiPin.GPIO_05, RaspiPin.GPIO_06, RaspiPin.GPIO_07,
	        RaspiPin.GPIO_17, RaspiPin.GPIO_18, RaspiPin.GPIO_19, 
	        RaspiPin.GPIO_20
	};

	/**
	 * Seventeen control pins returned for any model string other than "Model B".
	 */
	private static final Pin[] RASPI_PINS_MODEL_B_PLUS = new Pin[]{
	        RaspiPin.GPIO_00, RaspiPin.GPIO_01, RaspiPin.GPIO_02, RaspiPin.GPIO_03,
	        RaspiPin.GPIO_04, RaspiPin.GPIO_05, RaspiPin.GPIO_06, RaspiPin.GPIO_07,
	        RaspiPin.GPIO_21, RaspiPin.GPIO_22, RaspiPin.GPIO_23,
	        RaspiPin.GPIO_24, RaspiPin.GPIO_25, RaspiPin.GPIO_26, 
	        RaspiPin.GPIO_27, RaspiPin.GPIO_28, RaspiPin.GPIO_29
	};

	/**
	 * Null until onStart runs outside development mode; once set, it is never cleared or replaced.
	 */
	private GpioController gpioController;


	protected RaspiGpioDevice(String deviceId, T config) {
		super(deviceId, config);
	}

	@Override
	protected void onInit() throws Exception {
		super.onInit();
	}

	@Override
	protected void onStart() throws Exception {
		super.onStart();
		// The null check means a second start keeps the existing controller instead of fetching it
		// again.
		if (!WebUIApplication.getNodeInstance().isDevelopmentMode() &&
				gpioController == null) {
			this.gpioController = GpioFactory.getInstance();
		}
	}

	@Override
	protected void onStop() throws Exception {
		WebUIApplication.getNodeInstance().isDevelopmentMode();
		super.onStop();
	}

	@Override
    public Pin getPin(String pinName) {
    	// Matches the exact pi4j pin name, such as "GPIO 1". Returns null for unknown names.
    	for (Pin pin: RASPI_PINS_ALL) {
    		if (pin.getName().equals(pinName)) {
    			return pin;
    		}
    	}
    	return null;
    }

    public List<Pin> getControlPins() {
        UecsPiNode node = WebUIApplication.getNodeInstance();
        List<Pin> pins = null;
        
        // A missing key defaults to "Model B". The match is exact and case-sensitive, so "Model
        // B+" or "model b" selects the B+ table.
        String model = node.getConfig().getString("RaspiModel", "Model B");
        if ("Model B".equals(model)) {
	        // Arrays.asList returns a fixed-size list view over the static array, so callers
	        // cannot add or remove pins.
	        pins = Arrays.asList(RASPI_PINS_MODEL_B);
        } else {
	        pins = Arrays.asList(RASPI_PINS_MODEL_B_PLUS);
        }
        
        return pins;
    }
    
    @Override
    public GpioPinDigitalInput getProvisionedGpioPinInput(Pin pin) {
    	// Scans every provisioned pin and returns the first one on this Pin that is a digital
    	// input. A pin provisioned as an output, or not provisioned at all, yields null.
    	for (GpioPin gp: gpioController.getProvisionedPins()) {
    		if (gp.getPin().equals(pin) && gp instanceof GpioPinDigitalInput) {
    			return (GpioPinDigitalInput)gp;
    		}
    	}
    	return null;
    }
    
    @Override
    public GpioPinDigitalOutput getProvisionedGpioPinOutput(Pin pin) {
    	// Mirror of the input lookup: only a digital output on this Pin matches, otherwise the
    	// result is null.
    	for (GpioPin gp: gpioController.getProvisionedPins()) {
    		if (gp.getPin().equals(pin) && gp instanceof GpioPinDigitalOutput) {
    			return (GpioPinDigitalOutput)gp;
    		}
    	}
    	return null;
    }

	@Override
	public void addListener(GpioPinListener listener, GpioPinInput pin) {
		// Needs the controller from onStart; the pin must already be provisioned as an input
		// through it.
		this.gpioController.addListener(listener, pin);
	}

	@Override
	public void removeListener(GpioPinListener listener, GpioPinInput pin) {
		this.gpioController.removeListener(listener, pin);
	}

	@Override
	public GpioPinDigitalInput provisionDigitalInputPin(Pin pin,
			PinPullResistance resistance) {
		return this.gpioController.provisionDigitalInputPin(pin, resistance);
	}

	@Override
	public GpioPinDigitalOutput provisionDigitalOutputPin(Pin pin,
			PinState state) {
		return this.gpioController.provisionDigitalOutputPin(pin, state);
	}

	@Override
	public GpioPinAnalogInput provisionAnalogInputPin(Pin pin) {
		return this.gpioController.provisionAnalogInputPin(pin);
	}

	@Override
	public GpioPinAnalogOutput provisionAnalogOutputPin(Pin pin) {
		return this.gpioController.provisionAnalogOutputPin(pin);
	}

	@Override
	public GpioPinPwmOutput provisionPwmOutputPin(Pin pin) {
		return this.gpioController.provisionPwmOutputPin(pin);
	}

	@Override
	public void unprovisionPin(GpioPin... pin) {
		// Passes the varargs array straight to the controller, so several pins can be released in
		// one call.
		this.gpioController.unprovisionPin(pin);
	}


}
