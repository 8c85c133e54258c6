package com.quadavo.uecs.pi.device.gpio;

import com.pi4j.io.gpio.GpioPin;
import com.pi4j.io.gpio.GpioPinAnalogInput;
import com.pi4j.io.gpio.GpioPinAnalogOutput;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.GpioPinInput;
import com.pi4j.io.gpio.GpioPinOutput;
import com.pi4j.io.gpio.GpioPinPwmOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.event.GpioPinListener;
import com.quadavo.uecs.pi.device.PiDeviceBase;

/**
 * Pin access for one GPIO device. Actuators resolve configured names with getPin, then provision,
 * attach listeners and release pins here. Callers treat a null from a provision method as a
 * missing pin and throw. getProvisionedGpioPinInput lets a component reuse an input already
 * provisioned for the same pin. unprovisionPin accepts several pins at once.
 */
public abstract class GpioDeviceBase<T extends GpioDeviceConfig> extends PiDeviceBase<T>
{
	protected GpioDeviceBase(String deviceId, T config){
		super(deviceId,config);
	}

	@Override
	protected void onInit() throws Exception{
		super.onInit();
	}

	/**
	 * 指定GPIOピンのInputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinInput getProvisionedGpioPinInput(Pin pin);
	/**
	 * 指定GPIOピンのOutputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinOutput getProvisionedGpioPinOutput(Pin pin);
	/**
	 * 指定GPIOピンのDigitalInputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinDigitalInput provisionDigitalInputPin(Pin pin, PinPullResistance resistance);
	/**
	 * 指定GPIOピンのDigitalOutputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinDigitalOutput provisionDigitalOutputPin(Pin pin, PinState state);
	/**
	 * 指定GPIOピンのAnalogInputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinAnalogInput provisionAnalogInputPin(Pin pin);
	/**
	 * 指定GPIOピンのAnalogOutputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinAnalogOutput provisionAnalogOutputPin(Pin pin);
	/**
	 * 指定GPIOピンのPwmOutputオブジェクトを取得する。
	 * @param pin GPIOピンの物理番号
	 * @return Javaオブジェクト
	 */
	public abstract GpioPinPwmOutput provisionPwmOutputPin(Pin pin);
	/**
	 * 指定GPIOピン取得する。
	 * @param name GPIOピンの物理番号を示す文字列
	 * @return ピンオブジェクト
	 */
	public abstract Pin getPin(String name);
	/**
	 * GPIOイベントのリスナー登録を行う
	 */
	public abstract void addListener(GpioPinListener listener, GpioPinInput pin);
	/**
	 * GPIOイベントのリスナー解除を行う
	 */
	public abstract void removeListener(GpioPinListener listener, GpioPinInput pin);
	/**
	 * 指定したGPIOピンの使用を解除します。
	 * @param pin Javaオブジェクト
	 */
	public abstract void unprovisionPin(GpioPin... pin);
}
