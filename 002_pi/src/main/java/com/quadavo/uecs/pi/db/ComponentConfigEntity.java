/*
 * ORMLite row in compo_config for one key/value setting of one component. The string id is given
 * by the caller, componentId is indexed so that all settings of a component can be queried, and
 * the column name constants are public for building queries.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * コンポーネント設定(コンポーネント設定テーブル)
 */
@DatabaseTable(tableName = "compo_config")
public class ComponentConfigEntity implements Serializable {

	private static final long serialVersionUID = -6320967541839021477L;

	/**
	 * Column names shared with queries, so renaming a column needs only these constants changed.
	 */
	public static final String ID = "id";
	public static final String COMPONENT_ID = "compo_id";
	public static final String KEY = "conf_key";
	public static final String VALUE = "conf_value";

	/**
	 * "<component id>.<key>", set by the caller.
	 */
	@DatabaseField(
			columnName = ID,
			id = true,
			allowGeneratedIdInsert = false)
	private String id;

	/**
	 * The index serves lookups of all settings of one component.
	 */
	@DatabaseField(
			columnName = COMPONENT_ID,
			index = true)
	private String componentId;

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

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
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
