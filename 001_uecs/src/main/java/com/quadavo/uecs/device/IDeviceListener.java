package com.quadavo.uecs.device;

/**
 * デバイスリスナーです。
 * 
 */
public interface IDeviceListener {

	/**
	 * 開始されたことを通知します。
	 * @param device
	 */
	public void deviceStarted(IDevice<?> device);
	
	/**
	 * 停止されたことを通知します。
	 * @param device
	 */
	public void deviceStopped(IDevice<?> device);
	
	/**
	 * 例外を通知します。
	 * @param device
	 * @param e 発生した例外
	 */
	public void handleDeviceException(IDevice<?> device, Exception e);
}
