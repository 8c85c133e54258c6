/*
 * Drives an on/off output on a GPIO pin, with an optional pulled-up input pin, on top of the GPIO
 * actuator base. onInit registers an interlock action and a standalone action fixed at the
 * configured default value. onStart provisions the output pin at the state matching the current
 * value and then lets the base choose the mode; in development mode no pins are touched. setValue
 * writes the pin before storing the value. onStop saves the value to the database if the component
 * row still exists, then releases both pins.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.j256.ormlite.dao.Dao;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.PinState;
import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.device.actuator.FixedValueAction;
import com.quadavo.uecs.pi.db.ComponentConfigEntity;
import com.quadavo.uecs.pi.db.ComponentEntity;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.device.ISwitcher;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DigitalSwitchActuator<T extends DigitalSwitchActuatorConfig> extends GpioActuatorBase<T> implements ISwitcher
{
	private GpioPinDigitalOutput gpioPinSwOutput;
	private GpioPinDigitalInput gpioPinSwInput;
	private Log logger = LogFactory.getLog(getClass());

	public DigitalSwitchActuator(String id, T config){
		super(id, config);
	}

	public void on(){
		setValue(ON);
	}

	public void off(){
		setValue(OFF);
	}

	/**
	 * A null value counts as off: isOn returns false and isOff returns true.
	 */
	public boolean isOn(){
		return (getValue() != null && getValue().intValue() == ON);
	}
	public boolean isOff(){
		return (getValue() == null || getValue().intValue() == OFF);
	}

	/**
	 * A missing or empty pin name gives null, and onStart then drives no output pin; the device
	 * cast means a device that is not a GpioDeviceBase throws ClassCastException.
	 */
	public Pin getSwitchOutputPin(){
		String pinName = getConfig().getString(DigitalSwitchActuatorConfig.KEY_GPIO_PIN_SW_OUT);
		if (pinName != null && !pinName.isEmpty()) {
			return ((GpioDeviceBase<?>)getDevice()).getPin(pinName);
		}else{
			return null;
		}
	}

	public Pin getSwitchInputPin(){
		String pinName = getConfig().getString(DigitalSwitchActuatorConfig.KEY_GPIO_PIN_SW_IN);
		if (pinName != null && !pinName.isEmpty()) {
			return ((GpioDeviceBase<?>)getDevice()).getPin(pinName);
		}else{
			return null;
		}
	}
	/**
	 * Any value of 1 or more is on and anything below 1 is off, so 0.5 and negatives are off; with
	 * inverse set, a value of 1 gives false, a low pin.
	 */
	protected boolean getState(double val){
		boolean state = false;
		if(val >= 1){
			state = true;
		}
		return isInverse() ? !state : state;
	}

	@Override
	protected void onInit() throws Exception{
		super.onInit();

		//interlockアクションの設定
		setAction(ActionMode.Interlock, new DigitalSwitchInterlockAction());
		//スタンドアロンアクションの設定
		FixedValueAction stdAction = new FixedValueAction();
		stdAction.setValue(getConfig().getInt(DigitalSwitchActuatorConfig.KEY_DEFAULT_VALUE, 0));
		setAction(ActionMode.Standalone, stdAction);
	}

	@Override
	protected void onStart() throws Exception{
		GpioDeviceBase<?> device = ((GpioDeviceBase<?>)getDevice());
		if( !WebUIApplication.getNodeInstance().isDevelopmentMode() )
		{
			Pin pin = getSwitchOutputPin();
			// The null check stops a second provisioning while a pin is held; the start state
			// comes from the value set in the base onInit, so the pin comes up at the saved or
			// default state.
			if(pin!=null && gpioPinSwOutput==null){
				boolean state = getState(getValue().doubleValue());
				gpioPinSwOutput = device.provisionDigitalOutputPin(pin, PinState.getState(state));
				if( gpioPinSwOutput == null ){
					throw new Exception("GPIO pin not found : "+pin);
				}
			}
			logger.debug("switch_pin(OUTPUT) : "+gpioPinSwOutput);

			pin = getSwitchInputPin();
			if(pin!=null && gpioPinSwInput==null){
				// Pull-up makes an unconnected input read high.
				gpioPinSwInput = device.provisionDigitalInputPin(pin, PinPullResistance.PULL_UP);
				if( gpioPinSwInput == null ){
					throw new Exception("GPIO pin not found : "+pin);
				}
				logger.debug("switch_pin(INPUT) : "+gpioPinSwInput);
			}
		}
		// The base start runs only after the pins exist, so any setValue made during it already
		// drives the output pin.
		super.onStart();
	}

	@Override
	public void setValue(Number value) {
		// Before provisioning, after stop or in development mode the pin is null, so only the
		// stored value changes; a null value is stored without touching the pin.
		if(gpioPinSwOutput!=null && value!=null){
			gpioPinSwOutput.setState(getState(value.doubleValue()));
		}
		super.setValue(value);
	}

	@Override
	protected void onStop() throws Exception{
		// The row id is the component id plus ".LastValue", for example "sw1.LastValue", and
		// createOrUpdate overwrites the previous row; the same key is read back as LastValue by
		// the base onInit.
		if (getValue() != null){
			DatabaseManager.callInTransaction(
				new Callable<Void>(){
					@Override
					public Void call() throws Exception {
						Dao<ComponentEntity,String> compDao = DatabaseManager.createDao(ComponentEntity.class);

						// check if entity has been deleted
						if( compDao.queryForId( getId()) != null){

							Dao<ComponentConfigEntity,String> confDao = DatabaseManager.createDao(ComponentConfigEntity.class);
							ComponentConfigEntity ent = new ComponentConfigEntity();
							ent.setComponentId(getId());
							ent.setId(getId()+"."+GpioControllerConfig.KEY_LAST_VALUE);
							ent.setKey(GpioControllerConfig.KEY_LAST_VALUE);
							ent.setValue(getValue().toString());
							confDao.createOrUpdate(ent);
						}
						return null;
					}
				}
			);
		}
		// Both pins are released and nulled so a later onStart provisions them again.
		GpioDeviceBase<?> device = ((GpioDeviceBase<?>)getDevice());
		if(gpioPinSwOutput!=null) {
			device.unprovisionPin(gpioPinSwOutput);
			gpioPinSwOutput = null;
		}
		if(gpioPinSwInput!=null) {
			device.unprovisionPin(gpioPinSwInput);
			gpioPinSwInput = null;
		}
		super.onStop();
	}
	/**
	 * Returns null when no input pin is configured, in development mode, or after stop.
	 */
	GpioPinDigitalInput getGpioInputPin(){
		return gpioPinSwInput;
	}
}
