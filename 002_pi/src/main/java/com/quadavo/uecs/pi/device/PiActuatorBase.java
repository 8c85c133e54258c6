/*
 * Base for actuators that persist their values. A listener added in the constructor saves the
 * value each time it actually changes. An optional single-thread scheduler started in onStart also
 * saves the current value at a fixed rate, aligned to wall-clock multiples of the interval. onInit
 * must run before onStart because it converts the configured interval from seconds to
 * milliseconds. onStop shuts the scheduler down and clears it so that a later start builds a fresh
 * one, and when enabled in the config, each change is also written to the event log.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.IComponent;
import com.quadavo.uecs.device.IComponentListener;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.pi.UecsPiLogger;
import com.quadavo.uecs.pi.db.DatabaseUtils;

import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pi対応アクチュエータ基底クラス.
 * 
 * @param <T> アクチュエータコンフィグ
 */
public abstract class PiActuatorBase<T extends PiActuatorConfig>
		extends ActuatorComponent<T> {

	private Log logger = LogFactory.getLog(getClass());

	/**
	 * Record interval in milliseconds. Zero turns off only periodic recording, while a negative
	 * value also turns off change recording in the listener.
	 */
	private long recInterval;

	// レコード用スケジューラ(アクチュエータごと)
	private ScheduledExecutorService recScheduler;

	/**
	 * コンストラクタ.
	 * 
	 * @param id
	 *            ID
	 * @param config
	 *            コンポーネントコンフィグ
	 */
	public PiActuatorBase(String id, T config) {

		super(id, config);

		addListener(new ActuatorListener());
	}

	@Override
	protected void onInit() throws Exception {
		// 記録間隔を取得
		recInterval = getConfig().getLong(PiActuatorConfig.KEY_RECORD_INTERVAL, 0) * 1000L;
	}

	@Override
	protected void onStart() throws Exception {
		// 記録間隔が設定されていれば、レコード記録タスクを開始
		if (recInterval > 0) {
			if (recScheduler == null) {
				// Created at the first start with an interval set, and again after a stop.
				recScheduler = Executors.newSingleThreadScheduledExecutor();
			}
			// 次の正時(recInterval単位)を計算
			long delay = recInterval - (System.currentTimeMillis() % recInterval);
			recScheduler.scheduleAtFixedRate(new RecordTask(this),
					delay, recInterval, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	protected void onStop() throws Exception {
		// スケジュールタスクが存在すれば正常終了
		if (recScheduler != null && !recScheduler.isShutdown()) {
			// shutdown stops further runs, and awaitTermination gives a record write that is
			// already running up to 5 s to finish. Its boolean result is not checked, so onStop
			// carries on after the timeout either way.
			recScheduler.shutdown();
			// シャットダウン完了を最大5秒間待つ
			recScheduler.awaitTermination(5000, TimeUnit.MILLISECONDS);
			// A shut-down executor cannot take new tasks, so clearing the field makes the next
			// onStart create a new one.
			recScheduler = null;
		}
	}

	@Override
	public void setValue(Number value) {
		super.setValue(value);
	}

	/** 
	 * リスナー
	 */
	private class ActuatorListener implements IComponentListener {

		/**
		 * The value seen at the last update, or at start, used to tell whether an update is a real
		 * change.
		 */
		private Number preValue;
		/**
		 * Read on each start, so a change to LogEnabled takes effect at the next start.
		 */
		private boolean logEnabled;

		@Override
		public void componentStarted(IComponent<?> component) {
			// 値変更時判定用に初期値を保持
			preValue = component.getValue();

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + component.getId());
			}

			// ログ出力
			logEnabled = getConfig().getBoolean(PiActuatorConfig.KEY_LOG_ENABLED, false);
		}

		@Override
		public void componentStopped(IComponent<?> component) {

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + component.getId());
			}
		}

		@Override
		public void componentValueUpdated(IComponent<?> component) {

			String compoId = component.getId();
			Number value = component.getValue();

			if (logger.isDebugEnabled()) {
				logger.debug("ID=" + compoId + ", value=" + value);
			}

			// 記録間隔が負の場合は記録をスキップ
			if (recInterval >= 0) {
				if (value != null) {
					// Repeated equal values are not saved. Number.equals is type-sensitive, so
					// Integer 1 and Double 1.0 count as different and are saved as a change.
					if (preValue == null || !preValue.equals(value)) {
						try {
							long time = System.currentTimeMillis();

							// Saved with the exact change time, unlike RecordTask, which rounds
							// down to an interval boundary.
							DatabaseUtils.saveComponentData(compoId, time, value);

						} catch (SQLException e) {
							// A failed save is only logged: the event log below is still written
							// and preValue still moves on, so the save is not retried.
							logger.error("Data save failed. ID=" + compoId, e);
						}
						if (logEnabled) {
							// コンポーネント変更ログ出力
							final String category = "DEVICE";
							final String messageKey = "message.componentChanged";
							String componentName = component.getConfig().getString(
									"ComponentName");
							String actionMode = getActionMode().toString();
							// The last message argument depends on the kind of actuator: a
							// positioner logs its value with a percent sign (50 becomes "50%"),
							// and a switcher logs ON or OFF from isOn rather than from the raw
							// number.
							if (component instanceof IPositioner) {
								// 換気窓・カーテン
								UecsPiLogger.log(category, messageKey,
										componentName, actionMode, value + "%");
							} else if (component instanceof ISwitcher) {
								// ポンプ・散水
								ISwitcher switcher = (ISwitcher) component;
								if (switcher.isOn()) {
									UecsPiLogger.log(category, messageKey,
											componentName, actionMode, "ON");
								} else {
									UecsPiLogger.log(category, messageKey,
											componentName, actionMode, "OFF");
								}
							} else {
								// その他
								UecsPiLogger.log(category, messageKey,
										componentName, actionMode, value);
							}
						}
					}
				}
			}
			// Updated even when the value is null or recording is skipped, so the next comparison
			// is always against the latest value.
			preValue = value;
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

	
	/**
	 * 値記憶実行クラス
	 *
	 */
	private static class RecordTask implements Runnable{

		private PiActuatorBase<?> act;
		
		/**
		 * Keeps the actuator so the static task can read its value, ID, interval and logger.
		 */
		RecordTask(PiActuatorBase<?> act){
			this.act = act;
		}
		
		@Override
		public void run() {
			long current = System.currentTimeMillis();
			Number value = act.getValue();
			if (value != null) {
				try {
					// Rounds the time down to the interval boundary; for example, with an interval
					// of 60000, a current time of 125300 is stored as 120000, so a slightly late
					// run is still filed under its own slot.
					long time = current - (current % act.recInterval);
					DatabaseUtils.saveComponentData(act.getId(), time, value);

				} catch (SQLException e) {
					act.logger.error("Data save failed. ID=" + act.getId(), e);
				}
			}
		}
		
	}
}
