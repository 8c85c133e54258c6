/*
 * Abstract base for components that act as CCM service listeners themselves; it adds nothing
 * beyond the constructor and leaves the receive, send, value-change and expiry callbacks to
 * subclasses.
 */
package com.quadavo.uecs.device.controller;

import com.quadavo.uecs.ICcmServiceListener;
import com.quadavo.uecs.device.AbstractComponent;
import com.quadavo.uecs.device.ComponentConfig;

/**
 * 機能コンポーネント基底クラスです。
 * CCMサービスのリスナーとして受信・送信・期限切れを処理します。
 * 
 * @param <T> コンポーネント設定値
 */
public abstract class ControllerComponent<T extends ComponentConfig> extends AbstractComponent<T>
		implements ICcmServiceListener {

	/**
	 * コンストラクタです。
	 * @param id ユニークIDです。
	 * @param config 設定値です。
	 */
	public ControllerComponent(String id, T config) {
		super(id, config);
	}
}
