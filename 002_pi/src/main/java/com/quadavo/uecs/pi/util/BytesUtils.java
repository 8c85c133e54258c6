/*
 * Static byte formatting helpers; not instantiable.
 */
package com.quadavo.uecs.pi.util;

/**
 * バイト列ユーティリティ
 */
public class BytesUtils {

	private BytesUtils() {
	}

	/**
	 * 16進文字列に変換します。例: {0x0a, 0xff} と "-" から "0A-FF"。
	 * 
	 * @param bytes バイト列
	 * @param separator 区切り文字
	 * @return 16進文字列
	 */
	public static String toHexString(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// The separator goes only between pairs, so an empty array gives an empty string and
			// one byte gives no separator.
			if (i > 0) {
				sb.append(separator);
			}
			// Masking with 0xff turns a negative byte into 0-255 first, so -1 prints as FF.
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}

}
