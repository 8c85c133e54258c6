/*
 * Base class for I2C devices. At init it gets a device client: a pi4j bus device when the
 * configured client class is pi4j's own implementation, otherwise a new instance of that class.
 * Components then register readers, and all of them run on one shared single-thread scheduler,
 * each call receiving the same client. A reader's exception goes to its own error handler, so one
 * failed read does not end its schedule. onStop cancels the scheduler and closes the bus. onInit
 * must run before the first read fires, or readers are handed a null client.
 */
package com.quadavo.uecs.pi.device.i2c;

import com.pi4j.io.i2c.I2CBus;
import com.pi4j.io.i2c.I2CDevice;
import com.pi4j.io.i2c.I2CFactory;
import com.pi4j.io.i2c.impl.I2CDeviceImpl;
import com.quadavo.uecs.pi.device.PiDeviceBase;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * I2Cデバイス基底クラス. I2cClientClass のクライアントを開き、読み取りタスクを周期実行します。
 * 
 * @param <T> デバイスコンフィグ
 */
public abstract class I2cDeviceBase<T extends I2cDeviceConfig> extends PiDeviceBase<T> {

	/**
	 * Set only on the real-hardware path, so for an instantiated client class onStop has no bus to
	 * close.
	 */
	private I2CBus i2cBus;
	private I2CDevice i2cDevice;
	/**
	 * Null until the first reader is registered and again after onStop; guarded by this object's
	 * lock.
	 */
	private ScheduledExecutorService executor;

	protected I2cDeviceBase(String deviceId, T config) {
		super(deviceId, config);
	}

	@Override
	protected void onInit() throws Exception {
		super.onInit();

		// Opened at init, so the client exists before any component schedules a read.
		String clientClass = getConfig().getString(I2cDeviceConfig.KEY_I2C_CLIENT_CLASS);
		// Requires an exact class-name match. The bus number and device address are read from the
		// config only on this path.
		if (I2CDeviceImpl.class.getName().equals(clientClass)) {
			i2cBus = I2CFactory.getInstance(getConfig().getInt(I2cDeviceConfig.KEY_I2C_BUS));
			i2cDevice = i2cBus.getDevice(getConfig().getInt(I2cDeviceConfig.KEY_I2C_ADDRESS));
		} else {
			// e.g. PiI2CDeviceMockImpl in development mode
			i2cDevice = (I2CDevice) Class.forName(clientClass).newInstance();
		}
	}

	/**
	 * 読み取りタスクを登録します. 読み取りで例外が発生した場合は onReadError に渡します。
	 * 
	 * @param reader 読み取り処理
	 * @param period 周期
	 * @param unit 周期の単位
	 */
	public synchronized void addI2cReaderTask(final I2cReader reader, long period, TimeUnit unit) {
		// Created on demand, so a registration after onStop starts a fresh scheduler. Because it
		// has a single thread, reads from different components never overlap.
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		// Zero initial delay: the first read runs at once, then once every period in the given
		// unit.
		executor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The catch matters because scheduleAtFixedRate silently cancels all later runs of
				// a task that throws.
				try {
					reader.onReadProcess(i2cDevice);
				} catch (Exception e) {
					reader.onReadError(e);
				}
			}
		}, 0, period, unit);
	}

	@Override
	protected synchronized void onStop() throws Exception {
		// shutdownNow interrupts a read in progress and drops queued ones. It is synchronized with
		// registration, so no task can be added to an executor that is being discarded.
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (i2cBus != null) {
			i2cBus.close();
			i2cBus = null;
		}
		super.onStop();
	}

}
