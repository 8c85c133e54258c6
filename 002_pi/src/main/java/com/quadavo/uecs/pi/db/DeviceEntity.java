/*
 * Maps one row of the "device" table: a caller-assigned device ID as the primary key, plus a
 * required name and a required class string, with constants naming the columns. The "dev_id"
 * column name is the same one ComponentEntity uses for a component's owning device.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * デバイス(デバイステーブル)
 */
@DatabaseTable(tableName="device")
public class DeviceEntity implements Serializable {

	private static final long serialVersionUID = -2057886231998113844L;

	public static final String DEVICE_ID = "dev_id";
	public static final String DEVICE_NAME = "dev_name";
	public static final String DEVICE_CLASS = "dev_class";

	@DatabaseField(
			columnName = DEVICE_ID,
			id = true,
			allowGeneratedIdInsert = false)
	private String id;

	@DatabaseField(
			columnName = DEVICE_NAME,
			canBeNull = false)
	private String devName;

	/**
	 * Stored in column "dev_class" even though the field is called clazz; the getter and setter
	 * expose it as the device class.
	 */
	@DatabaseField(
			columnName = DEVICE_CLASS,
			canBeNull = false)
	private String clazz;

	public String getDeviceId() {
		return id;
	}

	public void setDeviceId(String id) {
		this.id = id;
	}

	public String getDeviceName() {
		return devName;
	}

	public void setDeviceName(String devName) {
		this.devName = devName;
	}

	public String getDeviceClass() {
		return clazz;
	}

	public void setDeviceClass(String clazz) {
		this.clazz = clazz;
	}

}
