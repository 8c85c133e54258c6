/*
 * A base class for device components that holds an id, a config, the current value and the owning
 * device, and sends lifecycle and value events to a synchronized set of listeners. init stores the
 * device and then calls onInit, while start and stop call their hooks and then notify listeners.
 * If a hook throws, every listener is told of the exception before it is rethrown to the caller.
 * Subclasses supply onInit, onStart and onStop.
 */
package com.quadavo.uecs.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * デバイス内コンポーネント基底クラスです。
 * 
 * @param <T>
 */
public abstract class AbstractComponent<T extends ComponentConfig> implements IComponent<T> {

	/**
	 * リスナーのセットです。
	 */	
	private Set<IComponentListener> listeners = Collections
			.synchronizedSet(new HashSet<IComponentListener>());

	/**
	 * ユニークIDです。
	 */
	private String id;
	
	/**
	 * 紐づけ先のデバイスです。
	 */
	private IDevice<?> device;
	
	/**
	 * 設定値です。
	 */
	private T config;
	
	/**
	 * 値です。
	 */
	private Number value;
	
	/**
	 * コンストラクタです。
	 * @param id ユニークIDです。
	 * @param config 設定値です。
	 */
	public AbstractComponent(String id, T config) {
		super();
		this.id = id;
		this.config = config;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T getConfig() {
		return this.config;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return this.id;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Number getValue() {
		return this.value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(Number value) {
		this.value = value;
		// Listeners are told on every call, even when the value is unchanged or null, and they run
		// on the caller's thread before this returns.
		notifyUpdated();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IDevice<?> getDevice() {
		return device;
	}

	/**
	 * 紐づけ先のデバイスを設定します。
	 * @param device
	 */
	protected void setDevice(IDevice<?> device) {
		this.device = device;
	}

	@Override
	public void addListener(IComponentListener listener) {
		// Because the set is backed by a HashSet, adding a listener equal to one already held has
		// no effect.
		this.listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IComponentListener> getListeners() {
		// A copy is returned so listeners can add or remove listeners while a notification loop
		// runs over the copy.
		return new ArrayList<IComponentListener>(this.listeners);
	}

	@Override
	public boolean removeListener(IComponentListener listener) {
		return this.listeners.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(IDevice<?> device) throws Exception {
		try {
			// The device is stored before onInit so the hook can already call getDevice().
			setDevice(device);
			this.onInit();
		} catch (Exception e) {
			notifyException(e);
			// The exception is rethrown after the listeners hear of it, so the caller still sees
			// the failure.
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() throws Exception {
		try {
			this.onStart();
			// Started is only announced if onStart returns normally; a listener throwing here is
			// caught below and reported as a component exception.
			notifyStarted();
		} catch (Exception e) {
			notifyException(e);
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() throws Exception {
		try {
			this.onStop();
			notifyStopped();
		} catch (Exception e) {
			notifyException(e);
			throw e;
		}
	}

	/**
	 * スタートを通知します。
	 */
	protected void notifyStarted() {
		// If one listener throws, the listeners after it are not called and the exception goes to
		// the caller.
		for (IComponentListener listener : getListeners()) {
			listener.componentStarted(this);
		}
	}

	/**
	 * ストップを通知します。
	 */
	protected void notifyStopped() {
		for (IComponentListener listener : getListeners()) {
			listener.componentStopped(this);
		}
	}

	/**
	 * 値修正を通知します。
	 */
	protected void notifyUpdated() {
		for (IComponentListener listener : getListeners()) {
			listener.componentValueUpdated(this);
		}
	}
	
	/**
	 * リスナーに例外を通知します。
	 * @param e
	 */
	protected void notifyException(Exception e) {
		for (IComponentListener listener : getListeners()) {
			listener.handleComponentException(this, e);
		}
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
