/*
 * Holds a reply to a received packet, filled through setters with target address, port and
 * payload; isValid reports only whether payload bytes were set, which decides whether the reply
 * goes out.
 */
package com.quadavo.uecs;

import java.net.InetAddress;

/**
 * 受信パケットへの返信。データが設定された場合のみ送信される。
 * 
 */
public class UecsResponse {

	private InetAddress address;
	private int port;
	private byte[] data;

	public InetAddress getAddress() {
		return address;
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return 返信データが設定されている場合はtrue
	 */
	public boolean isValid() {
		return data != null;
	}
}
