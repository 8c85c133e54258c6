package com.quadavo.uecs.device.actuator;

/**
 * アクチュエータの稼動状態ごとのアクションです。
 * 
 */
public interface IActuatorAction {

	/**
	 * 稼動状態に入るときに呼ばれます。
	 * @param component 対象のアクチュエータ
	 * @throws Exception 例外が発生した場合
	 */
	public void onStart(ActuatorComponent<?> component) throws Exception;

	/**
	 * 稼動状態から抜けるときに呼ばれます。
	 * @param component 対象のアクチュエータ
	 * @throws Exception 例外が発生した場合
	 */
	public void onStop(ActuatorComponent<?> component) throws Exception;

	/**
	 * アクションを実行します。
	 * @param component 対象のアクチュエータ
	 * @throws Exception 例外が発生した場合
	 */
	public void execute(ActuatorComponent<?> component) throws Exception;
}
