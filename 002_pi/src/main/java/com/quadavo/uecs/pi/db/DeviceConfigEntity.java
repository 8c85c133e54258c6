/*
 * ORMLite row in device_config for one key/value setting of one device. The string id is given by
 * the caller, deviceId is indexed for fetching all settings of a device, and the column name
 * constants are public for use in queries.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * デバイス設定(デバイス設定テーブル)
 */
@DatabaseTable(tableName = "device_config")
public class DeviceConfigEntity implements Serializable {

	private static final long serialVersionUID = 2716398525470951326L;

	/**
	 * Column names shared with queries, so renaming a column needs only these constants changed.
	 */
	public static final String ID = "id";
	public static final String DEVICE_ID = "dev_id";
	public static final String KEY = "conf_key";
	public static final String VALUE = "conf_value";

	/**
	 * "<device id>.<key>", set by the caller.
	 */
	@DatabaseField(
			columnName = ID,
			id = true,
			allowGeneratedIdInsert = false)
	private String id;

	/**
	 * The index serves lookups of all settings of one device.
	 */
	@DatabaseField(
			columnName = DEVICE_ID,
			index = true)
	private String deviceId;

	/**
	 * The key column must not be null, while the value may be null.
	 */
	@DatabaseField(
			columnName = KEY,
			canBeNull = false)
	private String key;

	@DatabaseField(
			columnName = VALUE)
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
