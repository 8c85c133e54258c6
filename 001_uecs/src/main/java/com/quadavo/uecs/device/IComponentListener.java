package com.quadavo.uecs.device;

/**
 * コンポーネントリスナーです。
 * 
 */
public interface IComponentListener {

	/**
	 * 開始されたことを通知します。
	 * @param component
	 */
	public void componentStarted(IComponent<?> component);
	
	/**
	 * 停止されたことを通知します。
	 * @param component
	 */
	public void componentStopped(IComponent<?> component);
	
	/**
	 * 値が更新されたことを通知します。
	 * @param component
	 */
	public void componentValueUpdated(IComponent<?> component);
	
	/**
	 * 例外が通知されます。
	 * @param component
	 * @param e 例外
	 */
	public void handleComponentException(IComponent<?> component, Exception e);
	
}
