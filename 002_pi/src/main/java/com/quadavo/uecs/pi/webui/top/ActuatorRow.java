/*
 * Serializable row bean for component lists, holding a name, action mode, display value text and
 * update time. Every field is null until set.
 */
package com.quadavo.uecs.pi.webui.top;

import java.io.Serializable;
import java.util.Date;

/**
 * コンポーネント一覧の1行. SensorsPanel uses it too, without the mode.
 */
public class ActuatorRow implements Serializable {

	private static final long serialVersionUID = -2946719637150346524L;

	private String name;
	private String mode;
	private String value;
	/**
	 * Stored and returned as the same Date object, without a copy.
	 */
	private Date updateTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the stored reference; callers that modify it change the row.
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
