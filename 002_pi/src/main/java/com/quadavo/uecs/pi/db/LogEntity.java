/*
 * Maps one entry of the "log" table: an integer log number as the key, an indexed category, a
 * required timestamp and a required message. The constants name the columns, and the category
 * index suits filtering entries by category.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * ログ(ログテーブル)
 */
@DatabaseTable(tableName = "log")
public class LogEntity implements Serializable {

	private static final long serialVersionUID = 7516041297688970794L;

	public static final String LOG_NO = "log_no";
	public static final String CATEGORY = "category";
	public static final String TIME = "time";
	public static final String MESSAGE = "message";

	/**
	 * Generated-ID inserts are off, so whoever inserts a log row must choose a log number that is
	 * not yet in use.
	 */
	@DatabaseField(
			columnName = LOG_NO,
			id = true,
			allowGeneratedIdInsert = false)
	private Integer logNo;

	@DatabaseField(
			columnName = CATEGORY,
			index = true)
	private String category;

	/**
	 * Kept as a java.util.Date, unlike ComponentValueEntity, which keeps its time as a Long.
	 */
	@DatabaseField(
			columnName = TIME,
			canBeNull = false)
	private Date time;

	@DatabaseField(
			columnName = MESSAGE,
			canBeNull = false)
	private String message;

	public Integer getLogNo() {
		return logNo;
	}

	public void setLogNo(Integer logNo) {
		this.logNo = logNo;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
