/*
 * Drives an actuator through one action per operating mode: its value goes out through an opr CCM
 * service, and an arriving rcA or rcM CCM switches it into a remote mode that falls back to its
 * own mode when the remote value expires. init builds the three services from the config and
 * registers them with the node, so it must run before start. One reentrant lock serialises mode
 * changes between the lifecycle and the receive and expire callbacks. The stopped flags let stop
 * return without waiting and leave the final onStop to whichever thread releases the lock last.
 */
package com.quadavo.uecs.device.actuator;

import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.CcmService;
import com.quadavo.uecs.ICcmServiceListener;
import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.ccm.OprCcm;
import com.quadavo.uecs.ccm.RcACcm;
import com.quadavo.uecs.ccm.RcMCcm;
import com.quadavo.uecs.device.AbstractComponent;
import com.quadavo.uecs.device.ComponentConfig;
import com.quadavo.uecs.device.IDevice;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * アクチュエータコンポーネント基底クラスです。
 * 稼動状態(ActionMode)ごとにアクションを持ち、値をopr CCMで送信し、
 * rcA/rcM CCMの受信で遠隔制御の稼動状態に切り替わります。
 * 
 * @param <T> コンポーネント設定値
 */
public abstract class ActuatorComponent<T extends ComponentConfig> extends AbstractComponent<T> {

	/** 設定にCcmLevelがない場合のopr CCMのレベルです。 */
	private static final CcmLevel DEFAULT_OPR_LEVEL = CcmLevel.A_10S_0;
	/** rcA/rcM CCMのレベルです。受信値は3周期(30秒)で期限切れになります。 */
	private static final CcmLevel REMOTE_LEVEL = CcmLevel.A_10S_0;

	/**
	 * 稼動状態ごとのアクションです。
	 */
	private Map<ActionMode, IActuatorAction> actions = new EnumMap<ActionMode, IActuatorAction>(
			ActionMode.class);

	/**
	 * 現在の稼動状態です。
	 */
	private ActionMode actionMode = ActionMode.Autonomy;

	/**
	 * 遠隔制御(rcA/rcM)の期限切れ時に戻る稼動状態です。
	 */
	private ActionMode ownMode = ActionMode.Autonomy;

	/**
	 * 稼動状態とアクションの切り替えを排他するロックです。
	 * 受信や期限切れのスレッドはロック中にデータベースを待つことがあるため、stopはこれを待ちません。
	 */
	private final ReentrantLock lock = new ReentrantLock();

	/**
	 * stopの後はtrueです。後から処理される受信や期限切れではアクションを開始しません。
	 */
	private volatile boolean stopped;

	/**
	 * stopの後、現在のアクションを停止済みであればtrueです。ロック中に読み書きします。
	 */
	private boolean actionStopped;

	/**
	 * Created in init and null before it, which setValue and the getActive methods check for.
	 */
	private CcmService oprService;
	private CcmService rcAService;
	private CcmService rcMService;

	/**
	 * コンストラクタです。
	 * @param id ユニークIDです。
	 * @param config 設定値です。
	 */
	public ActuatorComponent(String id, T config) {
		super(id, config);
	}

	/**
	 * 値を設定し、opr CCMの値を更新します。
	 */
	@Override
	public void setValue(Number value) {
		// Before init there is no service, so the value is only stored locally.
		if (oprService != null) {
			oprService.updateValue(value);
		}
		super.setValue(value);
	}

	/**
	 * @return 値を送信するopr CCMサービス
	 */
	public CcmService[] getOprServices() {
		return new CcmService[] { oprService };
	}

	/**
	 * @return 有効な値を受信しているrcA CCMサービス、ない場合はnull
	 */
	public CcmService getActiveRcAService() {
		// Also null once the last rcA value has outlived its availability time, 30000 ms for the
		// A-10S-0 level used here.
		return (rcAService != null && !rcAService.isExpired()) ? rcAService : null;
	}

	/**
	 * @return 有効な値を受信しているrcM CCMサービス、ない場合はnull
	 */
	public CcmService getActiveRcMService() {
		return (rcMService != null && !rcMService.isExpired()) ? rcMService : null;
	}

	/**
	 * 稼動状態のアクションを設定します。
	 * rcA/rcMのICcmListenerActionにはそのCCMサービスを追加します。
	 * @param mode 稼動状態
	 * @param action アクション
	 */
	public void setAction(ActionMode mode, IActuatorAction action) {
		// Only listener actions for rcA and rcM get a service attached; a listener action set for
		// any other mode keeps the services it already has.
		if (action instanceof ICcmListenerAction) {
			if (mode == ActionMode.rcA) {
				((ICcmListenerAction) action).addCcmService(rcAService);
			} else if (mode == ActionMode.rcM) {
				((ICcmListenerAction) action).addCcmService(rcMService);
			}
		}
		// A second action for the same mode replaces the first without its onStop being called.
		actions.put(mode, action);
	}

	/**
	 * @param mode 稼動状態
	 * @return 稼動状態のアクション、ない場合はnull
	 */
	public IActuatorAction getAction(ActionMode mode) {
		return actions.get(mode);
	}

	/**
	 * @return 現在の稼動状態
	 */
	public ActionMode getActionMode() {
		return actionMode;
	}

	/**
	 * 稼動状態を記録します。アクションは開始しないため、開始前(onStart)に使います。
	 * @param mode 稼動状態
	 */
	public void setActionMode(ActionMode mode) {
		// Also moves ownMode, so this mode becomes the fallback after remote control expires.
		this.actionMode = mode;
		this.ownMode = mode;
	}

	/**
	 * 現在のアクションを停止し、指定した稼動状態のアクションを開始します。
	 * @param mode 稼動状態
	 * @throws Exception 例外が発生した場合
	 */
	public void changeMode(ActionMode mode) throws Exception {
		lock.lock();
		try {
			// After stop no new action starts; the final onStop is handled when the lock is
			// released.
			if (stopped) {
				return;
			}
			// The old action stops before the new one starts; when the mode is unchanged, the same
			// action is stopped and started again.
			IActuatorAction action = getAction(actionMode);
			if (action != null) {
				action.onStop(this);
			}
			actionMode = mode;
			// 遠隔制御以外の状態は期限切れ時の戻り先になる
			if (mode != ActionMode.rcA && mode != ActionMode.rcM) {
				ownMode = mode;
			}
			action = getAction(mode);
			if (action != null) {
				action.onStart(this);
			}
		} finally {
			// Released through unlock rather than lock.unlock, so a stop that arrived meanwhile
			// still stops the current action.
			unlock();
		}
	}

	/**
	 * ロックを解放します。停止後であれば、最後の解放の前に現在のアクションを停止します。
	 * @throws Exception 例外が発生した場合
	 */
	private void unlock() throws Exception {
		// Only the outermost release counts: changeMode called from a listener runs with a hold
		// count of 2, so its inner unlock leaves the work to the outer one.
		boolean stopping = stopped && lock.getHoldCount() == 1;
		try {
			// actionStopped makes the final onStop run once even when several threads release
			// after stop.
			if (stopping && !actionStopped) {
				actionStopped = true;
				IActuatorAction action = getAction(actionMode);
				if (action != null) {
					action.onStop(this);
				}
			}
		} finally {
			lock.unlock();
		}
		// 判定の後、解放までの間にstopされ、そのstopがロックを取れなかった場合
		if (!stopping && stopped && lock.getHoldCount() == 0 && lock.tryLock()) {
			// The recursive call sees stopped with a hold count of 1 and runs the pending onStop;
			// if tryLock failed, the thread now holding the lock does it on its own release.
			unlock();
		}
	}

	/**
	 * opr, rcA, rcMのCCMサービスを設定から作成してノードに追加し、onInitを実行します。
	 */
	@Override
	public void init(IDevice<?> device) throws Exception {
		try {
			setDevice(device);
			IUecsNode<?> node = device.getNode();
			T config = getConfig();

			// Example: CcmInfoName "Switch" and CcmLine 1 give "Switch1opr", "Switch1rcA" and
			// "Switch1rcM", each followed by "." and CcmNodeType when that is set.
			String infoName = config.getString(ComponentConfig.KEY_CCM_INFO_NAME, "");
			// A line of 0 or less adds no number to the info name.
			int line = config.getInt(ComponentConfig.KEY_CCM_LINE, 0);
			if (line > 0) {
				infoName += line;
			}
			String nodeType = config.getString(ComponentConfig.KEY_CCM_NODE_TYPE, "");
			String level = config.getString(ComponentConfig.KEY_CCM_LEVEL, "");

			// A malformed level setting throws from the CcmLevel constructor and aborts init after
			// the listeners are notified.
			oprService = createService(new OprCcm(infoName, nodeType),
					level.length() > 0 ? new CcmLevel(level) : DEFAULT_OPR_LEVEL);
			rcAService = createService(new RcACcm(infoName, nodeType), REMOTE_LEVEL);
			rcMService = createService(new RcMCcm(infoName, nodeType), REMOTE_LEVEL);

			// One listener serves both remote services, because the mode it picks comes from which
			// action accepts the CCM, not from which service delivered it.
			RemoteListener listener = new RemoteListener();
			rcAService.addListener(listener);
			rcMService.addListener(listener);

			node.addCcmService(oprService);
			node.addCcmService(rcAService);
			node.addCcmService(rcMService);

			onInit();
		} catch (Exception e) {
			notifyException(e);
			// Rethrown after notification so the caller also sees the failure.
			throw e;
		}
	}

	private CcmService createService(Ccm ccm, CcmLevel level) {
		T config = getConfig();
		// All three CCMs take unit, cast, room, region, order and priority from the same config
		// keys; only type, side and level differ between them.
		ccm.setUnit(config.getString(ComponentConfig.KEY_CCM_UNIT));
		ccm.setCast(config.getInt(ComponentConfig.KEY_CCM_CAST, 0));
		ccm.setRoom(config.getInt(ComponentConfig.KEY_CCM_ROOM, 0));
		ccm.setRegion(config.getInt(ComponentConfig.KEY_CCM_REGION, 0));
		ccm.setOrder(config.getInt(ComponentConfig.KEY_CCM_ORDER, 0));
		ccm.setPriority(config.getInt(ComponentConfig.KEY_CCM_PRIORITY, 0));
		ccm.setLevel(level);

		CcmService service = new CcmService(ccm);
		service.setName(config.getString(ComponentConfig.KEY_COMPONENT_NAME));
		return service;
	}

	/**
	 * onStart(稼動状態の決定)の後、その稼動状態のアクションを開始します。
	 */
	@Override
	public void start() throws Exception {
		try {
			// onStart runs before the lock is taken, so a subclass can pick the initial mode there
			// with setActionMode.
			onStart();
			lock.lock();
			try {
				// Clearing both flags lets the component start again after a stop.
				stopped = false;
				actionStopped = false;
				IActuatorAction action = getAction(actionMode);
				if (action != null) {
					action.onStart(this);
				}
			} finally {
				unlock();
			}
			notifyStarted();
		} catch (Exception e) {
			notifyException(e);
			throw e;
		}
	}

	/**
	 * 現在のアクションを停止した後、onStopを実行します。
	 * 受信や期限切れのスレッドがロック中であれば待たず、そのスレッドが解放時にアクションを停止します。
	 */
	@Override
	public void stop() throws Exception {
		try {
			// Set before the lock is tried, so a thread inside the lock sees it and stops the
			// action on its own release.
			stopped = true;
			// When another thread holds the lock, stop does not wait, so onStop and notifyStopped
			// may run before the current action has been stopped.
			if (lock.tryLock()) {
				unlock();
			}
			onStop();
			notifyStopped();
		} catch (Exception e) {
			notifyException(e);
			throw e;
		}
	}

	/**
	 * rcA/rcM CCMの受信で稼動状態を切り替え、期限切れで元の稼動状態に戻します。
	 */
	private class RemoteListener implements ICcmServiceListener {

		@Override
		public void ccmReceived(CcmService service, Ccm ccm) {
			// Disabled services and CCMs without a numeric value are dropped before the lock is
			// taken.
			if (!service.isEnable() || ccm.getNumberValue() == null) {
				return;
			}
			lock.lock();
			try {
				try {
					// The EnumMap iterates in ActionMode declaration order, so when several
					// actions accept the CCM, each is checked against the mode the previous one
					// may have set.
					for (Map.Entry<ActionMode, IActuatorAction> entry : actions.entrySet()) {
						ActionMode mode = entry.getKey();
						IActuatorAction action = entry.getValue();
						// The new mode must be prior to the current one; rcA never leaves
						// Interlock or rcM, for example. Nothing runs once stopped.
						if (!stopped && action instanceof ICcmListenerAction
								&& ((ICcmListenerAction) action).isAccepted(ccm)
								&& mode.isPrior(actionMode)) {
							// Entering a new mode stops the old action and starts the new one; in
							// every case the accepting action then executes.
							if (mode != actionMode) {
								changeMode(mode);
							}
							action.execute(ActuatorComponent.this);
						}
					}
				} finally {
					unlock();
				}
			} catch (Exception e) {
				// Failures are only reported to the listeners; this callback never throws them
				// onward.
				notifyException(e);
			}
		}

		@Override
		public void ccmExpired(CcmService service, Ccm ccm) {
			lock.lock();
			try {
				try {
					IActuatorAction action = getAction(actionMode);
					// Since ownMode never takes rcA or rcM, a difference from actionMode means a
					// remote mode is active, and it falls back only when that mode's listener
					// action reports expiry.
					if (actionMode != ownMode && action instanceof ICcmListenerAction
							&& ((ICcmListenerAction) action).isExpired()) {
						changeMode(ownMode);
					}
				} finally {
					unlock();
				}
			} catch (Exception e) {
				notifyException(e);
			}
		}

		/**
		 * Value changes and sends need no mode handling here.
		 */
		@Override
		public void ccmValueChanged(CcmService service, Ccm ccm) {
		}

		@Override
		public void ccmSent(CcmService service, Ccm ccm) {
		}
	}
}
