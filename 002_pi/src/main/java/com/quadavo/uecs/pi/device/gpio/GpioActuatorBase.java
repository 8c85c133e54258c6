/*
 * Base for GPIO actuators that adds an inverse flag, restores the last saved value and ties an
 * optional interlock input pin to the action mode. onInit reads inverse, sets the value from
 * LastValue, falling back to DefaultValue and then 0, and registers the rcM and rcA listener
 * actions. onStart finds or provisions the interlock pin, registers a listener that switches to
 * Interlock while the pin is low and back otherwise, then chooses the starting mode. onStop
 * releases the pin only when this component provisioned it.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinInput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.event.GpioPinDigitalStateChangeEvent;
import com.pi4j.io.gpio.event.GpioPinListenerDigital;
import com.pi4j.io.gpio.event.PinEventType;
import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.pi.device.PiActuatorBase;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class GpioActuatorBase<T extends GpioActuatorConfig> extends PiActuatorBase<T>
{
	private boolean inverse = false;
	private GpioPinDigitalInput interlockPin;
	/** interlockPinをこのコンポーネントが確保した場合true */
	private boolean interlockPinProvisioned;
	private Log logger = LogFactory.getLog(getClass());

	public GpioActuatorBase(String id, T config){
		super(id, config);
	}

	@Override
	protected void onInit() throws Exception{
		super.onInit();
		
		GpioActuatorConfig config = getConfig();
		// Read once at init; subclasses use it through isInverse when mapping values to pin
		// states.
		inverse = config.getBoolean(GpioActuatorConfig.KEY_INVERSE, false);
		
		//保存されている値を設定する
		setValue(config.getInt(GpioActuatorConfig.KEY_LAST_VALUE,
				config.getInt(GpioActuatorConfig.KEY_DEFAULT_VALUE, 0)));
		
		//スレーブアクションの設定
		setAction(ActionMode.rcM, new RcMListenerAction());
		setAction(ActionMode.rcA, new RcAListenerAction());
	}

	/**
	 * The pin is pulled up, so an open contact reads high and only a low level interlocks; with no
	 * pin (none configured, development mode or stopped) this is always false.
	 */
	public boolean isInterlock(){
		if(interlockPin != null){
			if(interlockPin.isLow()){
				return true;
			}
		}
		return false;
	}

	public Pin getInterlockPin(){
		GpioActuatorConfig config = getConfig();

		String val = config.getString(GpioActuatorConfig.KEY_GPIO_PIN_INTERLOCK);
		if(val!=null && !val.isEmpty()) {
			return ((GpioDeviceBase<?>)getDevice()).getPin(val);
		}else{
			return null;
		}
	}

	boolean isInverse(){
		return inverse;
	}

	@Override
	protected void onStart() throws Exception {
		GpioDeviceBase<?> device = ((GpioDeviceBase<?>)getDevice());
		if( !WebUIApplication.getNodeInstance().isDevelopmentMode() ){
			Pin pin = getInterlockPin();
			if( pin != null){
				// An input already provisioned by another component is reused and not marked as
				// owned; if it exists but is not digital, interlockPin stays null and the
				// exception below is thrown.
				GpioPinInput inPin = device.getProvisionedGpioPinInput(pin);
				if(inPin==null){
					interlockPin = device.provisionDigitalInputPin(pin, PinPullResistance.PULL_UP);
					interlockPinProvisioned = true;
				} else if (inPin instanceof GpioPinDigitalInput){
					interlockPin = (GpioPinDigitalInput)inPin;
				}

				//インターロックのピンイベントとモード遷移の設定
				if(interlockPin == null){
					throw new Exception("GPIO pin not found : "+pin);
				}
				logger.debug("interlock_pin : "+interlockPin);
				device.addListener(new GpioPinListenerDigital()
				{
					@Override
					public void handleGpioPinDigitalStateChangeEvent(GpioPinDigitalStateChangeEvent event) {
						// Events other than digital state changes are ignored.
						if(event.getEventType() != PinEventType.DIGITAL_STATE_CHANGE) return;

						try{
							if(event.getState().isLow()){
								changeMode(ActionMode.Interlock);
							}
							else{
								// Leaving interlock falls back to the first registered action
								// among WEB, Autonomy and Standalone, the same order used for the
								// starting mode.
								if(getAction(ActionMode.WEB) != null){
									changeMode(ActionMode.WEB);
								}else if(getAction(ActionMode.Autonomy) != null){
									changeMode(ActionMode.Autonomy);
								}else{
									changeMode(ActionMode.Standalone);
								}
							}
						} catch(Exception e) {
							// Errors are logged and passed to notifyException instead of being
							// thrown out of the listener.
							logger.error("mode change error.",e);
							notifyException(e);
						}
					}
				}, interlockPin );
			}
		}else{
			logger.debug("development mode");
		}

		//Interlockのチェック
		if(isInterlock()){
			setActionMode(ActionMode.Interlock);
		}
		else if(getAction(ActionMode.WEB) != null){
			setActionMode(ActionMode.WEB);
		}else if(getAction(ActionMode.Autonomy) != null){
			setActionMode(ActionMode.Autonomy);
		}else{
			setActionMode(ActionMode.Standalone);
		}

		super.onStart();
	}

	@Override
	protected void onStop() throws Exception{
		// Nulled so a restart looks the pin up again.
		// A pin provisioned by another component is left to that component.
		if( interlockPin != null ){
			if( interlockPinProvisioned ){
				((GpioDeviceBase<?>)getDevice()).unprovisionPin(interlockPin);
			}
			interlockPin = null;
			interlockPinProvisioned = false;
		}
		super.onStop();
	}
}
