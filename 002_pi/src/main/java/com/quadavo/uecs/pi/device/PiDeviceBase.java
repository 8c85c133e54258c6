/*
 * Base for devices that can be turned off as a whole and that load their components from the
 * database. While the device is disabled, init, start and stop do nothing at all. While it is
 * enabled, the superclass handles each step, and onInit adds every component stored for the
 * device's ID. A listener registered in the constructor logs lifecycle events. On a device
 * exception, that listener writes an event log entry and raises alert flags on the node.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.device.AbstractDevice;
import com.quadavo.uecs.device.DeviceException;
import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.device.IDevice;
import com.quadavo.uecs.device.IDeviceListener;
import com.quadavo.uecs.pi.UecsPiLogger;
import com.quadavo.uecs.pi.db.DatabaseUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pi対応デバイス基底クラス.
 * 
 * @param <T> デバイスコンフィグ
 */
public abstract class PiDeviceBase<T extends PiDeviceConfig>
        extends AbstractDevice<T> {

    private Log logger = LogFactory.getLog(getClass());

    /**
     * Defaults to true and is checked anew in each of init, start and stop, so changing it between
     * those calls changes which of them run.
     */
    private boolean enabled = true;

    /**
     * コンストラクタ.
     * 
     * @param deviceId デバイスID
     * @param config デバイスコンフィグ
     */
	protected PiDeviceBase(String deviceId, T config) {

		super(deviceId, config);

		addListener(new DeviceListener());
	}

	/**
	 * デバイスが有効かを判定します.
	 * 
	 * @return 有効な場合は<code>true</code>を、 無効の場合は<code>false</code>を返します。
	 */
	public boolean isEnabled() {

		return enabled;
	}

	/**
	 * デバイスの有効/無効を設定します.
	 * 
	 * @param enabled
	 *            デバイスを有効にする場合に<code>true</code>を、 それ以外の場合は<code>false</code>を指定します。
	 */
	public void setEnabled(boolean enabled) {

		this.enabled = enabled;
	}

	@Override
	public void init(IUecsNode<?> node) throws DeviceException {

		if (isEnabled()) {

			super.init(node);
		}
	}

	@Override
	public void start() throws DeviceException {

		if (isEnabled()) {

			super.start();
		}
	}

	@Override
	public void stop() throws DeviceException {

		if (isEnabled()) {

			super.stop();
		}
	}

	/**
	 * デバイス固有の初期化処理を実行します. 各デバイスのコンポーネントをDBから読み込み設定します。
	 * 
	 */
	@Override
	protected void onInit() throws Exception {
		// Adds each component stored for this device ID in the order the loader returns them; an
		// exception from loading propagates out of onInit.
		for(IComponent<?> compo: DatabaseUtils.loadComponents(getId())) {
			addComponent(compo); 
		}
	}

	/**
	 * デバイス固有の開始処理を実行します.
	 * 
	 */
	@Override
	protected void onStart()
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("ID=" + getId());
		}
	}

	/**
	 * デバイス固有の停止処理を実行します.
	 * 
	 */
	@Override
	protected void onStop()
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("ID=" + getId());
		}
	}

	/**
	 * デバイス用リスナー
	 */
	private class DeviceListener
			implements IDeviceListener {

		@Override
		public void deviceStarted(IDevice<?> device) {

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + device.getId());
			}
		}

		@Override
		public void deviceStopped(IDevice<?> device) {

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + device.getId());
			}
		}

		/**
		 * デバイス処理中に例外が発生した場合にエラーログを出力します.
		 * 
		 * @param device
		 *            デバイス
		 * @param e
		 *            例外
		 */
		@Override
		public void handleDeviceException(IDevice<?> device, Exception e) {

			logger.error("ID=" + device.getId(), e);
			
			// エラーログ出力
			final String category = "DEVICE";
			final String messageKey = "message.deviceError";
			
			// Reads DeviceName, which PiDeviceConfig sets to an empty string by default.
			String deviceName = device.getConfig().getString("DeviceName");
			
			UecsPiLogger.log( category, messageKey, deviceName, e);
			
			// デバイスエラー状態をノードへ通知
			getNode().onStatus(UecsConstants.STATUS_ALERT_INIT_FAILED
					| UecsConstants.STATUS_ALERT_COMMUNICATION_ERROR);
		}

	}

}
