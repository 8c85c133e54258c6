/*
 * A UECS node whose settings and devices come from the database. setup replaces the protocol
 * handlers with the data, search and scan handlers, adds the stored devices, and can add a Date
 * CCM sender, a receiver, or both. The receiver keeps STATUS_DATETIME set until a Date CCM arrives
 * and sets it again when that CCM expires. start and stop write event log entries only when the
 * node's state actually changes. restart stops the node, reloads the config from the database,
 * runs setup again and starts. restartAsync runs restart on a new thread after a delay.
 */
package com.quadavo.uecs.pi;

import com.quadavo.uecs.AbstractUecsNode;
import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.ICcmServiceListener;
import com.quadavo.uecs.UecsConstants;
import com.quadavo.uecs.ccm.DateCcm;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.device.PiDeviceBase;
import com.quadavo.uecs.pi.util.MessageCode;
import com.quadavo.uecs.protocol.handler.DataProtocolHandler;
import com.quadavo.uecs.protocol.handler.ScanProtocolHandler;
import com.quadavo.uecs.protocol.handler.SearchProtocolHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Raspberry Pi用UECSノード. 設定とデバイスはデータベースから読み込みます。
 */
public class UecsPiNode extends AbstractUecsNode<UecsPiNodeConfig> {

	/** 日時未調整(Date CCMの未受信・期限切れ)のステータス. */
	public static final int STATUS_DATETIME = 0x200000;

	private static final String CATEGORY = "NODE";

	private Log logger = LogFactory.getLog(getClass());

	/**
	 * volatile because restartAsync clears this on its own thread while other threads read it.
	 */
	private volatile boolean configEditing = false;

	public UecsPiNode(UecsPiNodeConfig conf) {
		super(conf);
	}

	/**
	 * @return 開発モード(DevelopmentMode)の場合true
	 */
	public boolean isDevelopmentMode() {
		return getConfig().getBoolean(UecsPiNodeConfig.KEY_DEVELOPMENT_MODE, false);
	}

	/**
	 * @return 保存した設定が再起動を待っている場合true
	 */
	public boolean isConfigEditing() {
		return configEditing;
	}

	public void setConfigEditing(boolean configEditing) {
		this.configEditing = configEditing;
	}

	@Override
	public void setup() {
		super.setup();

		// Clearing first means that running setup again from restart does not add the handlers
		// twice.
		clearProtocols();
		addProtocol(new DataProtocolHandler(this));
		addProtocol(new SearchProtocolHandler(this));
		addProtocol(new ScanProtocolHandler(this));

		for (PiDeviceBase<?> device : DatabaseUtils.loadDevices()) {
			addDevice(device);
		}

		// With both options on, two services named Date are added, one sender and one receiver.
		if (getConfig().getBoolean("SendDatetime", false)) {
			CcmService dateSv = new CcmService(new DateCcm());
			dateSv.setName("Date");
			addCcmService(dateSv);
		}

		if (getConfig().getBoolean("ReceiveDatetime", false)) {
			DateCcm dateCcm = new DateCcm();
			dateCcm.setSide(UecsConstants.RECEIVER);
			CcmService dateSv = new CcmService(dateCcm);
			dateSv.setName("Date");
			// Set until a Date CCM arrives, and again when the received one expires.
			onStatus(STATUS_DATETIME);
			dateSv.addListener(new ICcmServiceListener() {
				@Override
				public void ccmReceived(CcmService service, Ccm ccm) {
					offStatus(STATUS_DATETIME);
				}

				@Override
				public void ccmExpired(CcmService service, Ccm ccm) {
					onStatus(STATUS_DATETIME);
				}

				@Override
				public void ccmValueChanged(CcmService service, Ccm ccm) {
				}

				@Override
				public void ccmSent(CcmService service, Ccm ccm) {
				}
			});
			addCcmService(dateSv);
		}
	}

	@Override
	public void start() {
		// Calling start again on an active node does nothing and logs nothing.
		if (isActive()) {
			return;
		}
		super.start();
		UecsPiLogger.log(CATEGORY, MessageCode.NODE_STARTED);
	}

	@Override
	public void stop() {
		if (!isActive()) {
			return;
		}
		super.stop();
		UecsPiLogger.log(CATEGORY, MessageCode.NODE_STOPPED);
	}

	/**
	 * ノードを停止し、データベースの設定で再構成して開始します.
	 */
	public synchronized void restart() {
		// The super methods are called directly, which skips the active checks and the started and
		// stopped entries, so a restart logs only NODE_RESTARTED. synchronized makes overlapping
		// restarts run one after another.
		super.stop();
		// Clearing before putAll means a key removed from the database does not stay in the
		// running config.
		getConfig().clear();
		getConfig().putAll(DatabaseUtils.loadNodeConfig());
		setup();
		super.start();
		// The editing flag is cleared only after the new settings are running.
		setConfigEditing(false);
		UecsPiLogger.log(CATEGORY, MessageCode.NODE_RESTARTED);
	}

	/**
	 * 指定時間の後、別スレッドで再起動します.
	 * 
	 * @param delay 待ち時間(ミリ秒)
	 */
	public void restartAsync(final long delay) {
		// Any exception, including an interrupt during the sleep, is only logged, and the node is
		// left as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
					restart();
				} catch (Exception e) {
					logger.error("restart error.", e);
				}
			}
		}).start();
	}

}
