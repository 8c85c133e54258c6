/*
 * Checked exception thrown by the device lifecycle; AbstractDevice wraps any other failure into
 * one through the cause constructor, so the original stays reachable via getCause.
 */
package com.quadavo.uecs.device;

/**
 * デバイス処理中に発生した例外です。
 * 
 */
public class DeviceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタです。
	 * @param message メッセージ
	 */
	public DeviceException(String message) {
		super(message);
	}

	/**
	 * コンストラクタです。
	 * @param cause 原因となった例外
	 */
	public DeviceException(Throwable cause) {
		super(cause);
	}

	/**
	 * コンストラクタです。
	 * @param message メッセージ
	 * @param cause 原因となった例外
	 */
	public DeviceException(String message, Throwable cause) {
		super(message, cause);
	}
}
