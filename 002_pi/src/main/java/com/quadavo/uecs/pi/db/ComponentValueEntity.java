/*
 * Maps one recorded sample in the "compo_data" table: a component ID, a time as a Long, and a
 * numeric value, keyed by a record number. Both the component ID and the time are indexed, which
 * suits queries that select one component over a time range.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * コンポーネントデータ(コンポーネントデータテーブル)
 */
@DatabaseTable(tableName="compo_data")
public class ComponentValueEntity implements Serializable {

	private static final long serialVersionUID = 4054245888388736720L;

	public static final String REC_NO = "rec_no";
	public static final String COMPONENT_ID = "compo_id";
	public static final String TIME = "time";
	public static final String VALUE = "value";

	/**
	 * The record number is the primary key and is never generated, so each insert needs a unique
	 * number chosen by the caller.
	 */
	@DatabaseField(
			columnName = REC_NO,
			id = true,
			allowGeneratedIdInsert = false)
	private Long recNo;

	@DatabaseField(
			columnName = COMPONENT_ID,
			index = true)
	private String componentId;

	@DatabaseField(
			columnName = TIME,
			index = true)
	private Long time;

	/**
	 * Nullable, so a row can hold a time with no value.
	 */
	@DatabaseField(
			columnName = VALUE,
			canBeNull = true)
	private Double value;

	public Long getRecNo() {
		return recNo;
	}

	public void setRecNo(Long recNo) {
		this.recNo = recNo;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

}
