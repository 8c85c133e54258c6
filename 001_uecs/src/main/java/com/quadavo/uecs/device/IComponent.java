package com.quadavo.uecs.device;

import java.util.List;

/**
 * デバイスコンポーネント定義です。
 * デバイス({@link IDevice})と紐づけられます。
 * 
 * @param <T> 設定値です。
 */
public interface IComponent<T extends ComponentConfig> {
	
	/**
	 * 設定値を取得します。
	 * @return 設定値
	 */
	public T getConfig();
	
	/**
	 * IDを取得します。
	 * @return ID
	 */
	public String getId();
	
	/**
	 * 値を取得します。
	 * @return 値
	 */
	public Number getValue();
	
	/**
	 * 紐づけ先のデバイスを取得します。
	 * @return 紐づけ先デバイス
	 */
	public IDevice<?> getDevice();
	
	/**
	 * 値を設定します。
	 * @param value 値
	 */
	public void setValue(Number value);
	
	/**
	 * リスナーを追加します。
	 * @param listener リスナー
	 */
	public void addListener(IComponentListener listener);
	
	/**
	 * リスナーをすべて取得します。
	 * @return リスナーのリスト
	 */
	public List<IComponentListener> getListeners();
	
	/**
	 * リスナーを削除します。
	 * @param listener
	 * @return 正常に削除された場合は<code>true</code>、削除されなかったまたは対象のリスナーが存在しなかった場合は<code>false</code>
	 */
	public boolean removeListener(IComponentListener listener);

	/**
	 * コンポーネントを初期化します。
	 * @param device コンポーネントが追加されるデバイス
	 * @throws Exception 例外が発生した場合
	 */
	public void init(IDevice<?> device) throws Exception;
	
	/**
	 * コンポーネントを開始します。
	 * @throws Exception 例外が発生した場合
	 */
	public void start() throws Exception;
	
	/**
	 * コンポーネントを停止します。
	 * @throws Exception 例外が発生した場合
	 */
	public void stop() throws Exception;
	
}
