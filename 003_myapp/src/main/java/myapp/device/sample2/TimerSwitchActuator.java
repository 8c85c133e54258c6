/*
 * Switches a GPIO output on a daily schedule in Autonomy mode. isOnTime turns the time of day into
 * minutes and seconds since midnight. It first checks the optional inactive window, then the
 * position inside the repeating interval. TimerAction calls it once a second on its own thread and
 * switches only when the result differs from the current state.
 */
package myapp.device.sample2;

import com.quadavo.uecs.ActionMode;
import com.quadavo.uecs.device.actuator.ActuatorComponent;
import com.quadavo.uecs.device.actuator.IActuatorAction;
import com.quadavo.uecs.pi.device.gpio.DigitalSwitchActuator;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * タイマースイッチ.
 * Autonomyモードでは、0時0分から数えてPeriodicInterval（分）ごとに、その周期の始めからPeriodicOn（秒）の間ONにする。
 * 停止時間帯（PeriodicInactiveStartHour:Minute から PeriodicInactiveEndHour:Minute まで、時は0-23）が設定されていればその間はOFF。
 */
public class TimerSwitchActuator extends DigitalSwitchActuator<TimerSwitchActuatorConfig> {

	private Log logger = LogFactory.getLog(getClass());

	public TimerSwitchActuator(String id) {
		super(id, new TimerSwitchActuatorConfig());
	}

	@Override
	protected void onInit() throws Exception {
		super.onInit();
		//自律アクションの設定
		setAction(ActionMode.Autonomy, new TimerAction());
	}

	/**
	 * 指定時刻にONとなるかを判定する.
	 * @param cal 時刻
	 * @return ONの時刻であればtrue
	 */
	public boolean isOnTime(Calendar cal) {
		TimerSwitchActuatorConfig conf = getConfig();
		int min = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		int startHour = conf.getInt(TimerSwitchActuatorConfig.KEY_PERIODIC_INACTIVE_START_HOUR, -1);
		int endHour = conf.getInt(TimerSwitchActuatorConfig.KEY_PERIODIC_INACTIVE_END_HOUR, -1);
		// 停止時間帯（開始を含み終了を含まない。開始が終了より後なら日をまたぐ）
		if (startHour >= 0 && endHour >= 0) {
			int start = startHour * 60 + conf.getInt(TimerSwitchActuatorConfig.KEY_PERIODIC_INACTIVE_START_MIN, 0);
			int end = endHour * 60 + conf.getInt(TimerSwitchActuatorConfig.KEY_PERIODIC_INACTIVE_END_MIN, 0);
			// Example with 22:30 to 6:00: start 1350 is greater than end 360, so the wrapping
			// branch is used. 23:00 (1380) and 5:50 (350) are off, while 6:00 (360) is not.
			if (start <= end ? (start <= min && min < end) : (start <= min || min < end)) {
				return false;
			}
		}
		int interval = conf.getInt(TimerSwitchActuatorConfig.KEY_PERIODIC_INTERVAL, 0) * 60;
		// Also keeps the modulo below from dividing by zero when the interval is unset.
		if (interval <= 0) {
			return false;
		}
		int sec = min * 60 + cal.get(Calendar.SECOND);
		// Example: an interval of 10 minutes is 600 s, with PeriodicOn 30. At 12:00:10 the time is
		// 43210 s, and 43210 % 600 = 10 < 30, so the output is on. At 12:15:00 the remainder is
		// 300, so it is off.
		return sec % interval < conf.getInt(TimerSwitchActuatorConfig.KEY_PERIODIC_ON, 0);
	}

	/**
	 * タイマーによる自律アクション. 1秒ごとに判定し、変化があればON/OFFする。
	 */
	private class TimerAction implements IActuatorAction {

		private ScheduledExecutorService executor;

		@Override
		public void onStart(final ActuatorComponent<?> component) throws Exception {
			executor = Executors.newSingleThreadScheduledExecutor();
			executor.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					try {
						// Exceptions are caught here because one escaping run would cancel the
						// fixed-rate schedule for good.
						execute(component);
					} catch (Exception e) {
						logger.error("timer error.", e);
					}
				}
			}, 0, 1, TimeUnit.SECONDS);
		}

		@Override
		public void onStop(ActuatorComponent<?> component) throws Exception {
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
		}

		@Override
		public void execute(ActuatorComponent<?> component) throws Exception {
			boolean on = isOnTime(Calendar.getInstance());
			// Switching only on a mismatch keeps the per-second calls from repeating on() or
			// off().
			if (on && !isOn()) {
				on();
			} else if (!on && !isOff()) {
				off();
			}
		}
	}
}
