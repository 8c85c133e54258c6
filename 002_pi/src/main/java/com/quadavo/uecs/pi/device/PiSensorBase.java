/*
 * Base class for Pi sensors that leaves setup to SensorComponent and adds nothing of its own.
 */
package com.quadavo.uecs.pi.device;

import com.quadavo.uecs.device.sensor.SensorComponent;

/**
 * Pi対応センサー基底クラス.
 * 
 * @param <T> センサーコンフィグ
 */
public abstract class PiSensorBase<T extends PiSensorConfig>
		extends SensorComponent<T> {

	/**
	 * コンストラクタ.
	 * 
	 * @param id
	 *            ID
	 * @param config
	 *            コンポーネントコンフィグ
	 */
	public PiSensorBase(String id, T config) {

		// The id and config are passed straight to SensorComponent.
		super(id, config);
	}

	/**
	 * SensorComponent.init has already registered the CCM service, so nothing is left to do.
	 */
	@Override
	protected void onInit() throws Exception {
	}

}
