/*
 * ORMLite row in node_config for one node setting. The setting name is the primary key, and the
 * caller must set it because the id is never generated.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ノード設定(ノード設定テーブル)
 */
@DatabaseTable(tableName = "node_config")
public class NodeConfigEntity implements Serializable {

	private static final long serialVersionUID = -4186224409934716207L;

	/**
	 * Column names shared with queries, so renaming a column needs only these constants changed.
	 */
	public static final String KEY = "conf_key";
	public static final String VALUE = "conf_value";

	/**
	 * The setting name is the key, so one row exists per name.
	 */
	@DatabaseField(
			columnName = KEY,
			id = true,
			allowGeneratedIdInsert = false)
	private String key;

	/**
	 * The value may be null.
	 */
	@DatabaseField(
			columnName = VALUE)
	private String value;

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
