/*
 * Maps one row of the "component" table, tying a component to its owning device by device ID. The
 * string constants hold the column names so that query code can name columns without repeating
 * literals. DatabaseManager creates this table along with the others when the database file is
 * new.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * コンポーネント(コンポーネントテーブル)
 */
@DatabaseTable(tableName = "component")
public class ComponentEntity implements Serializable {

	private static final long serialVersionUID = 5337093025429576965L;

	public static final String DEVICE_ID = "dev_id";
	public static final String COMPONENT_ID = "compo_id";
	public static final String COMPONENT_CLASS = "compo_class";
	public static final String COMPONENT_NAME = "compo_name";

	/**
	 * The component ID is the primary key, and generated-ID inserts are disabled, so the caller
	 * must set a unique ID before inserting.
	 */
	@DatabaseField(
			columnName = COMPONENT_ID,
			id = true,
			allowGeneratedIdInsert = false)
	private String componentId;

	/**
	 * Indexed so that all components of one device can be found by device ID; unlike class and
	 * name, this column may be null.
	 */
	@DatabaseField(
			columnName = DEVICE_ID,
			index = true)
	private String deviceId;

	@DatabaseField(
			columnName = COMPONENT_CLASS,
			canBeNull = false)
	private String componentClass;
	
	@DatabaseField(
			columnName = COMPONENT_NAME,
			canBeNull = false)
	private String componentName;

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getComponentClass() {
		return componentClass;
	}

	public void setComponentClass(String componentClass) {
		this.componentClass = componentClass;
	}

}
