package com.quadavo.uecs.device;

import com.quadavo.uecs.IUecsNode;

import java.util.List;

/**
 * デバイス抽象インターフェースです。
 * 
 * @param <T> デバイス設定値({@link DeviceConfig})のクラスです。
 */
public interface IDevice<T extends DeviceConfig> {
	
	/**
	 * IDを取得します。
	 * @return ID
	 */
	public String getId();

	/**
	 * 設定値を取得します。
	 * @return 設定値
	 */
	public T getConfig();
	
	/**
	 * 紐づけられているノードを取得します。
	 * @return 紐づけられているノード
	 */
	public IUecsNode<?> getNode();
	
	/**
	 * リスナーを追加します。
	 * @param listener
	 */
	public void addListener(IDeviceListener listener);
	
	/**
	 * リスナーのリストを取得します。
	 * @return リスナーのリスト
	 */
	public List<IDeviceListener> getListeners();
	
	/**
	 * リスナーを削除します。
	 * @param listener
	 * @return 正常に削除された場合は<code>true</code>、削除されなかったまたは対象のリスナーが存在しなかった場合は<code>false</code>
	 */
	public boolean removeListener(IDeviceListener listener);
	
	/**
	 * コンポーネントをIDで取得します。
	 * @param id
	 * @return 取得されたコンポーネント
	 */
	public IComponent<?> getComponent(String id);
	
	/**
	 * コンポーネントを追加します。
	 * @param component
	 */
	public void addComponent(IComponent<?> component);
	
	/**
	 * デバイスに紐づいているコンポーネントを取得します。
	 * @return 取得されたコンポーネントのリスト
	 */
	public List<IComponent<?>> listComponents();
	
	/**
	 * デバイスに紐づいているコンポーネントを、コンポーネントタイプ別に取得します。
	 * @param type コンポーネントタイプ
	 * @return 取得されたコンポーネントのリスト
	 */
	public <U extends IComponent<?>> List<U> listComponents(Class<U> type);

	/**
	 * 指定したコンポーネントのIDに合致する
	 * コンポーネントを削除します。
	 * @param id
	 * @return 存在したコンポーネントの場合はそのコンポーネント、そうでない場合は<code>null</code>
	 */
	public IComponent<?> removeComponent(String id);
	
	/**
	 * デバイスを指定したノード下で初期化します。
	 * @param node
	 * @throws DeviceException 例外が発生した場合
	 */
	public void init(IUecsNode<?> node) throws DeviceException;

	/**
	 * デバイスを開始します。
	 * @throws DeviceException 例外が発生した場合
	 */
	public void start() throws DeviceException;
	
	/**
	 * デバイスを停止します。
	 * @throws DeviceException 例外が発生した場合
	 */
	public void stop() throws DeviceException;
}
