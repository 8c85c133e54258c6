package com.quadavo.uecs.pi.device;

/**
 * ON/OFF制御アクチュエータインターフェース.
 */
public interface ISwitcher {

	/** ON. */
	public static final int ON = 1;
	/** OFF. */
	public static final int OFF = 0;

	/**
	 * ONにします.
	 */
	public void on();

	/**
	 * OFFにします.
	 */
	public void off();

	/**
	 * ONかを判定します.
	 * 
	 * @return 現在の値がONの場合<code>true</code>を、 それ以外の場合は<code>false</code>を返します。
	 */
	public boolean isOn();

	/**
	 * OFFかを判定します.
	 * 
	 * @return 現在の値がOFFの場合<code>true</code>を、 それ以外の場合は<code>false</code>を返します。
	 */
	public boolean isOff();

}
