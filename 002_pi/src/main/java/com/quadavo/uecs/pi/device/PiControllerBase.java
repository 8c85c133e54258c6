/*
 * Base for controller components that attaches a listener which only writes logs. Start, stop and
 * value updates are logged at debug level, and exceptions raised while the component runs are
 * logged as errors with the component ID. Unlike the actuator base, nothing is saved to the
 * database.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.device.IComponentListener;
import com.quadavo.uecs.device.controller.ControllerComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pi対応機能コンポーネント基底クラス.
 * 
 * @param <T> 機能コンポーネントコンフィグ
 */
public abstract class PiControllerBase<T extends PiControllerConfig>
		extends ControllerComponent<T> {

	private Log logger = LogFactory.getLog(getClass());

	/**
	 * コンストラクタ.
	 * 
	 * @param id
	 *            ID
	 * @param config
	 *            コンポーネントコンフィグ
	 */
	public PiControllerBase(String id, T config) {

		super(id, config);

		// The listener is registered on this component itself in the constructor, so it is in
		// place for the component's whole life.
		addListener(new ControllerListener());
	}

	/** 
	 * リスナー
	 */
	private class ControllerListener implements IComponentListener {

		@Override
		public void componentStarted(IComponent<?> component) {

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + component.getId());
			}
		}

		@Override
		public void componentStopped(IComponent<?> component) {

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + component.getId());
			}
		}

		@Override
		public void componentValueUpdated(IComponent<?> component) {

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + component.getId() + ", value=" + component.getValue());
			}
			
			// 自身の値変更によるイベント以外は無視
			if (component != PiControllerBase.this) {
				return;
				
			}
		}

		/**
		 * コンポーネント処理中に例外が発生した場合にエラーログを出力します.
		 * 
		 * @param component
		 *            コンポーネント
		 * @param e
		 *            例外
		 */
		@Override
		public void handleComponentException(IComponent<?> component, Exception e) {

			logger.error("ID=" + component.getId(), e);
		}

	}
}
