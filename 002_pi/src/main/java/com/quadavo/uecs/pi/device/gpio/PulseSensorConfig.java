/*
 * Extends the digital sensor configuration with pulse counting keys: counted state, maximum count,
 * method, and the last count with its time.
 */
package com.quadavo.uecs.pi.device.gpio;

public class PulseSensorConfig extends DigitalSensorConfig{
	//パルスカウントの方法を指定
	public static final String KEY_COUNT_STATE = "CountState";
	public static final String KEY_COUNT_MAX = "CountMax";
	public static final String KEY_COUNT_METHOD = "CountMethod";
	public static final String KEY_LAST_COUNT_NUM = "LastCountNum";
	public static final String KEY_LAST_COUNT_TIME = "LastCountTime";
}
