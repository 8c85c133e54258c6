/*
 * Processes incoming packets for one port, with a separate hook for exceptions thrown by handle.
 */
package com.quadavo.uecs;

public interface IUecsProtocolHandler
{
	int getPort();
	/**
	 * 受信パケットを解析し、プロトコル内容に応じた処理を実行する
	 */
	void handle(UecsRequest request, UecsResponse response) throws Exception;

	/**
	 * 例外発生時の共通処理。
	 */
	void handleException(UecsRequest request, UecsResponse response, Exception e);
}
