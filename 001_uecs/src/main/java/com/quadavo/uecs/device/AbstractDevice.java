/*
 * Base device that keeps listeners and components, runs the subclass hooks and every component
 * through init, start and stop, and reports each failure to the listeners before rethrowing it.
 * init must come first because it stores the node that the hooks and components reach through
 * getNode. start runs the hook before the components, and stop runs the components before the
 * hook. Components are keyed by id in insertion order, and both collections are wrapped for
 * synchronized access.
 */
package com.quadavo.uecs.device;

import com.quadavo.uecs.IUecsNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * デバイス基底クラスです。
 * コンポーネントは追加順に保持されます。
 * 
 * @param <T> デバイス設定値
 */
public abstract class AbstractDevice<T extends DeviceConfig> implements IDevice<T> {

	/**
	 * リスナーのセットです。
	 */
	private Set<IDeviceListener> listeners = Collections
			.synchronizedSet(new HashSet<IDeviceListener>());

	/**
	 * IDをキーとするコンポーネントのマップです。
	 */
	private Map<String, IComponent<?>> components = Collections
			.synchronizedMap(new LinkedHashMap<String, IComponent<?>>());

	/**
	 * ユニークIDです。
	 */
	private String id;

	/**
	 * 設定値です。
	 */
	private T config;

	/**
	 * 紐づけ先のノードです。
	 */
	private IUecsNode<?> node;

	/**
	 * コンストラクタです。
	 * @param id ユニークIDです。
	 * @param config 設定値です。
	 */
	public AbstractDevice(String id, T config) {
		super();
		this.id = id;
		this.config = config;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public T getConfig() {
		return this.config;
	}

	@Override
	public IUecsNode<?> getNode() {
		return this.node;
	}

	@Override
	public void addListener(IDeviceListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public List<IDeviceListener> getListeners() {
		// Returns a snapshot copy, so a listener may add or remove listeners while being notified
		// without disturbing the loop; order follows the hash set and is not fixed.
		return new ArrayList<IDeviceListener>(this.listeners);
	}

	@Override
	public boolean removeListener(IDeviceListener listener) {
		return this.listeners.remove(listener);
	}

	@Override
	public IComponent<?> getComponent(String id) {
		return this.components.get(id);
	}

	@Override
	public void addComponent(IComponent<?> component) {
		// 同じIDのコンポーネントは置き換えられます。
		this.components.put(component.getId(), component);
	}

	@Override
	public List<IComponent<?>> listComponents() {
		// Returns a snapshot in insertion order; the lifecycle loops iterate this copy, so
		// components added or removed during a callback do not change the current pass.
		return new ArrayList<IComponent<?>>(this.components.values());
	}

	@Override
	public <U extends IComponent<?>> List<U> listComponents(Class<U> type) {
		// Filters the snapshot by runtime type and keeps insertion order; the list is empty when
		// nothing matches.
		List<U> list = new ArrayList<U>();
		for (IComponent<?> compo : listComponents()) {
			if (type.isInstance(compo)) {
				list.add(type.cast(compo));
			}
		}
		return list;
	}

	@Override
	public IComponent<?> removeComponent(String id) {
		return this.components.remove(id);
	}

	/**
	 * ノードを設定してonInitを実行し、その後各コンポーネントを初期化します。
	 */
	@Override
	public void init(IUecsNode<?> node) throws DeviceException {
		try {
			// The node is stored before onInit so that the hook and the components can already
			// reach it.
			this.node = node;
			this.onInit();
			for (IComponent<?> compo : listComponents()) {
				compo.init(this);
			}
		} catch (Exception e) {
			// The first failure, from the hook or from a component, ends the loop, so later
			// components are not initialised.
			throw notifyException(e);
		}
	}

	/**
	 * onStartを実行し、その後各コンポーネントを開始します。
	 */
	@Override
	public void start() throws DeviceException {
		try {
			this.onStart();
			for (IComponent<?> compo : listComponents()) {
				compo.start();
			}
		} catch (Exception e) {
			throw notifyException(e);
		}
		// Listeners hear deviceStarted only after every component has started; on failure they get
		// handleDeviceException instead and the method throws.
		for (IDeviceListener listener : getListeners()) {
			listener.deviceStarted(this);
		}
	}

	/**
	 * 各コンポーネントを停止し、その後onStopを実行します。
	 */
	@Override
	public void stop() throws DeviceException {
		try {
			for (IComponent<?> compo : listComponents()) {
				compo.stop();
			}
			this.onStop();
		} catch (Exception e) {
			throw notifyException(e);
		}
		for (IDeviceListener listener : getListeners()) {
			listener.deviceStopped(this);
		}
	}

	/**
	 * リスナーに例外を通知し、送出するDeviceExceptionを返します。
	 * @param e 発生した例外
	 * @return DeviceException
	 */
	protected DeviceException notifyException(Exception e) {
		for (IDeviceListener listener : getListeners()) {
			listener.handleDeviceException(this, e);
		}
		// An existing DeviceException passes through as is, so it is not nested; any other
		// exception becomes the cause of a new one.
		return (e instanceof DeviceException) ? (DeviceException) e : new DeviceException(e);
	}

	/**
	 * 初期化処理です。
	 * @throws Exception 例外が発生した場合
	 */
	protected abstract void onInit() throws Exception;

	/**
	 * スタート処理です。
	 * @throws Exception 例外が発生した場合
	 */
	protected abstract void onStart() throws Exception;

	/**
	 * ストップ処理です。
	 * @throws Exception 例外が発生した場合
	 */
	protected abstract void onStop() throws Exception;
}
