/*
 * Drives a two-direction positioner through an up and a down GPIO output, and estimates its
 * position from 0 to 100 by how long an output has been on compared with the configured
 * full-travel time. setPosition turns a target into a run time and passes it to upPosition or
 * downPosition, which only record the direction and the interval. A single-thread task ticks every
 * hundredth of the travel time: it drives the pins, updates the position through detectPosition
 * and calls stopPosition when the interval runs out. That task and the synchronized methods share
 * the movement fields under this object's monitor.
 */
package com.quadavo.uecs.pi.device.gpio;

import com.j256.ormlite.dao.Dao;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinPullResistance;
import com.pi4j.io.gpio.PinState;
import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.pi.db.ComponentConfigEntity;
import com.quadavo.uecs.pi.db.ComponentEntity;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.device.IPositioner;
import com.quadavo.uecs.pi.webui.WebUIApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DigitalPositioningActuator<T extends DigitalPositioningActuatorConfig>
	extends GpioActuatorBase<T> implements IPositioner {

	/**
	 * These values also serve as the sign in detectPosition: UP adds the elapsed share of travel,
	 * DOWN subtracts it and STOP adds nothing.
	 */
	public static final int UP = 1;
	public static final int DOWN = -1;
	public static final int STOP = 0;

	private GpioPinDigitalOutput gpioPinUpOutput;
	private GpioPinDigitalOutput gpioPinDownOutput;
	private GpioPinDigitalInput gpioPinUpInput;
	private GpioPinDigitalInput gpioPinDownInput;

	private Log logger = LogFactory.getLog(getClass());
	/**
	 * Time in ms to cover the whole 0 to 100 range, taken from MaxPositionTime in seconds; when it
	 * is zero or less, no polling task is scheduled, and that task is the only caller of
	 * doUpPosition and doDownPosition.
	 */
	private long maxTimeMillis;
	private ScheduledExecutorService executor;
	private int actionStatus;
	/**
	 * Stays 0 while the polling task has not yet picked up a requested move; the task sets it in
	 * the tick where it drives the pins.
	 */
	private long actionStartTime;
	private double actionStartPosition;
	private double currentPosition;
	/**
	 * Length of the run in ms, counted from actionStartTime; the polling task stops the move once
	 * the elapsed time reaches it.
	 */
	private long actionInterval;
	private boolean correctionEnabled;

	public DigitalPositioningActuator(String id, T config) {
		super(id, config);
	}

	int getActionStatus() {
		return actionStatus;
	}

	/**
	 * Returns null when the config key is missing or empty; onStart treats null as an unwired pin
	 * and skips it, and the other three pin getters work the same way.
	 */
	public Pin getUpOutputPin() {
		String pinName = getConfig().getString(
			DigitalPositioningActuatorConfig.KEY_GPIO_PIN_UP_OUT);

		if (pinName == null || pinName.isEmpty()) {
			return null;
		}

		return ((GpioDeviceBase<?>) getDevice()).getPin(pinName);
	}

	public Pin getUpInputPin() {
		String pinName = getConfig().getString(
			DigitalPositioningActuatorConfig.KEY_GPIO_PIN_UP_IN);

		if (pinName == null || pinName.isEmpty()) {
			return null;
		}

		return ((GpioDeviceBase<?>) getDevice()).getPin(pinName);
	}

	public Pin getDownOutputPin() {
		String pinName = getConfig().getString(
			DigitalPositioningActuatorConfig.KEY_GPIO_PIN_DOWN_OUT);

		if (pinName == null || pinName.isEmpty()) {
			return null;
		}

		return ((GpioDeviceBase<?>) getDevice()).getPin(pinName);
	}

	public Pin getDownInputPin() {
		String pinName = getConfig().getString(
			DigitalPositioningActuatorConfig.KEY_GPIO_PIN_DOWN_IN);

		if (pinName == null || pinName.isEmpty()) {
			return null;
		}

		return ((GpioDeviceBase<?>) getDevice()).getPin(pinName);
	}

	@Override
	protected void onInit() throws Exception {
		super.onInit();

		// Loads the component's stored value, so later estimates are offsets from that value
		// instead of from 0.
		if (getValue() != null) {
			currentPosition = getValue().doubleValue();
			logger.debug("init position : " + currentPosition);
		}

		T config = getConfig();

		this.correctionEnabled = config.getBoolean(
			DigitalPositioningActuatorConfig.KEY_GAP_CORRECTION,
			false);

		// The config holds seconds, so 60 becomes 60000 ms.
		this.maxTimeMillis = config.getLong(
			DigitalPositioningActuatorConfig.KEY_MAX_POSITION_TIME, 0) * 1000;

		this.actionStatus = STOP;

		setAction(ActionMode.Interlock, new DigitalPositioningInterlockAction());

		FixedPositioningAction stdAction = new FixedPositioningAction();

		stdAction.setPosition(getConfig().getInt("DefaultValue", 0));

		setAction(ActionMode.Standalone, stdAction);
	}

	@Override
	protected void onStart() throws Exception {

		GpioDeviceBase<?> device = (GpioDeviceBase<?>) getDevice();

		if (!WebUIApplication.getNodeInstance().isDevelopmentMode()) {
			Pin pin;

			pin = getUpOutputPin();
			// The null check on the field skips a pin that is already held; each output starts at
			// the isInverse() level, which is the level doStopPosition writes, so the motor is off
			// from the moment of provisioning.
			if (pin != null && gpioPinUpOutput == null) {
				gpioPinUpOutput = device.provisionDigitalOutputPin(pin,
					PinState.getState(this.isInverse()));

				if (gpioPinUpOutput == null) {
					throw new Exception("GPIO pin not found : " + pin);
				}
			}
			logger.debug("up_pin(OUTPUT) : " + gpioPinUpOutput);

			pin = getDownOutputPin();
			if (pin != null && gpioPinDownOutput == null) {
				gpioPinDownOutput = device.provisionDigitalOutputPin(pin,
					PinState.getState(this.isInverse()));

				if (gpioPinDownOutput == null) {
					throw new Exception("GPIO pin not found : " + pin);
				}
			}
			logger.debug("down_pin(OUTPUT) : " + gpioPinDownOutput);

			// Inputs are pulled up, so an open input reads high, and
			// DigitalPositioningInterlockAction acts only on a low input.
			pin = getUpInputPin();
			if (pin != null && gpioPinUpInput == null) {
				gpioPinUpInput = device.provisionDigitalInputPin(pin,
					PinPullResistance.PULL_UP);

				if (gpioPinUpInput == null) {
					throw new Exception("GPIO pin not found : " + pin);
				}
			}
			logger.debug("up_pin(INPUT) : " + gpioPinUpInput);

			pin = getDownInputPin();
			if (pin != null && gpioPinDownInput == null) {
				gpioPinDownInput = device.provisionDigitalInputPin(pin,
					PinPullResistance.PULL_UP);

				if (gpioPinDownInput == null) {
					throw new Exception("GPIO pin not found : " + pin);
				}
			}
			logger.debug("down_pin(INPUT) : " + gpioPinDownInput);
		}

		if (maxTimeMillis <= 0) {
			return;
		}

		// Ticks at every 1% of travel, for example 600 ms for a 60 s travel time, so position
		// updates and timeouts resolve to about one tick.
		long interval = maxTimeMillis / 100;

		executor = Executors.newSingleThreadScheduledExecutor();
		executor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// Uses the same monitor as the synchronized methods, so a tick never sees a
				// direction and an interval from two different requests.
				synchronized (DigitalPositioningActuator.this) {

					// The first tick after a request saves the start time and position and only
					// then drives the pins, so a move begins up to one tick after upPosition or
					// downPosition returns.
					if (actionStatus == STOP) {
						return;
					} else if (actionStartTime == 0) {
						actionStartTime = System.currentTimeMillis();
						actionStartPosition = currentPosition;

						if (actionStatus == UP) {
							doUpPosition();
						} else if (actionStatus == DOWN) {
							doDownPosition();
						}

						return;
					}

					long delay = System.currentTimeMillis() - actionStartTime;

					// actionInterval can change while moving, through upPosition or downPosition.
					if (delay >= actionInterval) {
						// timeout stop
						stopPosition();
					} else {
						// update current position while moving
						detectPosition();
					}
				}
			}
		}, 0, interval, TimeUnit.MILLISECONDS);

		super.onStart();
	}

	@Override
	protected void onStop() throws Exception {
		// Shuts the task down first so that no tick can drive the pins again after stopPosition
		// below turns them off.
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
			executor = null;
		}

		// Must come before the pins are unprovisioned, because it writes to the outputs and
		// settles currentPosition before it is saved.
		stopPosition();

		// 現在値を永続化
		DatabaseManager.callInTransaction(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				Dao<ComponentEntity, String> compDao = DatabaseManager.createDao(ComponentEntity.class);

				// Saves only when the component has a database row; createOrUpdate with the fixed
				// id componentId.LastValue keeps one entry per component and overwrites it on
				// every stop.
				if (compDao.queryForId(getId()) != null) {
					Dao<ComponentConfigEntity, String> confDao = DatabaseManager.createDao(ComponentConfigEntity.class);

					ComponentConfigEntity ent = new ComponentConfigEntity();
					ent.setComponentId(getId());
					ent.setId(getId() + "." + "LastValue");
					ent.setKey("LastValue");
					ent.setValue(Integer.toString(getPosition()));
					confDao.createOrUpdate(ent);
				}
				return null;
			}
		});

		GpioDeviceBase<?> device = (GpioDeviceBase<?>) getDevice();

		if (gpioPinUpOutput != null) {
			device.unprovisionPin(gpioPinUpOutput);
			gpioPinUpOutput = null;
		}

		if (gpioPinDownOutput != null) {
			device.unprovisionPin(gpioPinDownOutput);
			gpioPinDownOutput = null;
		}

		if (gpioPinUpInput != null) {
			device.unprovisionPin(gpioPinUpInput);
			gpioPinUpInput = null;
		}

		if (gpioPinDownInput != null) {
			device.unprovisionPin(gpioPinDownInput);
			gpioPinDownInput = null;
		}

		super.onStop();
	}

	@Override
	public int getPosition() {
		return Math.round((float) currentPosition);
	}

	@Override
	public synchronized void setPosition(int pos) {
		if (pos < 0 || pos > 100) {
			throw new IllegalArgumentException("out of range (0-100) : " + pos);
		}

		// With gap correction on, a move to either end runs 5% longer than full travel, 63000 ms
		// for a 60 s travel time, while detectPosition clamps the estimate at that end.
		if (this.correctionEnabled && pos == 0 && currentPosition != pos) {
			// Set the reference point
			downPosition((long) (maxTimeMillis * 1.05)); // ギャップ補正のため1.05倍の時間動作させる
		} else if (this.correctionEnabled && pos == 100 && currentPosition != pos) {
			// ギャップ補正のため1.05倍の時間動作させる
			upPosition((long) (maxTimeMillis * 1.05));
		} else {
			double diff = pos - currentPosition;
			// Each unit of position costs maxTimeMillis / 100 ms, so going from 10 to 30 with
			// 60000 ms gives 600 × 20 = 12000 ms upward; the cast truncates, so a difference worth
			// less than 1 ms, including none, starts nothing.
			long executeTime = (long) ((maxTimeMillis / 100.0) * diff);

			if (executeTime > 0) {
				upPosition(executeTime);
			} else if (executeTime < 0) {
				downPosition(executeTime * -1);
			}
		}
	}

	/**
	 * Sets the present physical spot as position 0 without moving anything.
	 */
	public synchronized void resetPosition() {
		stopPosition();

		setValue(0);
		currentPosition = 0;
	}

	/**
	 * Reversing stops first, so the position reached so far is recorded. Repeating a direction
	 * runs executeTime from now: 4 s elapsed and a new 8 s gives an interval of 12 s. A move not
	 * yet started has a start time of 0, so its interval becomes executeTime.
	 */
	public synchronized void upPosition(long executeTime) {

		switch (actionStatus) {
			case DOWN:
				stopPosition();
				// fall through
			case STOP:
				// After a reversal, stopPosition has cleared actionStartTime, so the next tick
				// saves a new start and drives the new direction.
				actionInterval = executeTime;
				actionStatus = UP;
				break;

			case UP:
				// 進行中のアクションを、現在位置から新たな実行時間だけ動かす
				long delay = (actionStartTime == 0) ? 0 : System.currentTimeMillis() - actionStartTime;
				actionInterval = delay + executeTime;
				break;

			default:
				break;
		}
	}

	/**
	 * Works like upPosition with the two directions swapped.
	 */
	public synchronized void downPosition(long executeTime) {

		switch (actionStatus) {
			case UP:
				stopPosition();
				// fall through
			case STOP:
				actionInterval = executeTime;
				actionStatus = DOWN;
				break;

			case DOWN:
				// 進行中のアクションを、現在位置から新たな実行時間だけ動かす
				long delay = (actionStartTime == 0) ? 0 : System.currentTimeMillis() - actionStartTime;
				actionInterval = delay + executeTime;
				break;

			default:
				break;
		}
	}

	public synchronized void stopPosition() {
		if (actionStatus == STOP) {
			return;
		}

		// detectPosition reads actionStatus and actionStartTime, so it must run before they are
		// reset, or the last stretch of movement would be lost; a move the task has not picked up
		// still has a start time of 0 and leaves the position unchanged.
		doStopPosition();

		detectPosition();

		actionStatus = STOP;
		actionStartTime = 0;
		actionInterval = 0;
	}

	private void detectPosition() {
		if (actionStartTime > 0) {
			long delay = System.currentTimeMillis() - actionStartTime;

			// For example, starting at 20 and moving DOWN for 15000 ms of a 60000 ms travel gives
			// 20 − 25 = −5, which is clamped to 0 below.
			currentPosition = actionStartPosition + (actionStatus * ((double) delay / (double) maxTimeMillis) * 100);

			if (currentPosition <= 0.0) {
				currentPosition = 0;
			} else if (currentPosition >= 100.0) {
				currentPosition = 100;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("actionStart=" + actionStartTime + ", delay=" + delay + ", start_pos="
					+ Math.round((float) actionStartPosition) + ", current_pos="
					+ Math.round((float) currentPosition));
			}

			setValue(Math.round((float) currentPosition));
		}
	}

	/**
	 * Package-private accessors that DigitalPositioningInterlockAction uses to read the input pins
	 * directly.
	 */
	GpioPinDigitalInput getGpioUpInputPin() {
		return gpioPinUpInput;
	}

	GpioPinDigitalInput getGpioDownInputPin() {
		return gpioPinDownInput;
	}

	/**
	 * Sets the opposite output to inactive before this one goes active; the active level is the
	 * opposite of isInverse().
	 */
	private void doUpPosition() {
		if (gpioPinDownOutput != null) {
			gpioPinDownOutput.setState(this.isInverse());
		}
		if (gpioPinUpOutput != null) {
			gpioPinUpOutput.setState(!this.isInverse());
		}
	}

	private void doDownPosition() {
		if (gpioPinUpOutput != null) {
			gpioPinUpOutput.setState(this.isInverse());
		}
		if (gpioPinDownOutput != null) {
			gpioPinDownOutput.setState(!this.isInverse());
		}
	}

	/**
	 * Writes the inactive isInverse() level to both outputs, the same level they were provisioned
	 * with.
	 */
	private void doStopPosition() {
		if (gpioPinUpOutput != null) {
			gpioPinUpOutput.setState(this.isInverse());
		}
		if (gpioPinDownOutput != null) {
			gpioPinDownOutput.setState(this.isInverse());
		}
	}
}
