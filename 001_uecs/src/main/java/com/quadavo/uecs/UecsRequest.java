/*
 * Holds one received UDP packet: the sender address, the port it arrived on, the payload bytes and
 * the receive time in milliseconds, all set once in the constructor and exposed only through
 * getters.
 */
package com.quadavo.uecs;

import java.net.InetAddress;

/**
 * 受信したUDPパケット
 * 
 */
public class UecsRequest {

	private InetAddress address;
	private int port;
	private byte[] data;
	private long time;

	/**
	 * @param address 送信元アドレス
	 * @param port 受信ポート
	 * @param data 受信データ
	 * @param time 受信時刻(ms)
	 */
	public UecsRequest(InetAddress address, int port, byte[] data, long time) {
		this.address = address;
		this.port = port;
		this.data = data;
		this.time = time;
	}

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public byte[] getData() {
		return data;
	}

	public long getTime() {
		return time;
	}
}
