/*
 * Serializable display row for the CCM list. It holds one CCM's identity (name, type, level, room,
 * region, order), its value with unit and side, its update time and an expiry text. All fields are
 * null or 0 until set.
 */
package com.quadavo.uecs.pi.webui.ccmlist;

import java.io.Serializable;
import java.util.Date;

/**
 * CCM一覧の1行.
 */
public class CcmRow implements Serializable {

	private static final long serialVersionUID = 6079253180917254385L;

	private String name;
	private String type;
	private String level;
	/**
	 * The room, region and order numbers are primitives, so an unset row shows 0 rather than null.
	 */
	private int room;
	private int region;
	private int order;
	/**
	 * Kept as text, so the row holds exactly what the page displays.
	 */
	private String value;
	private String unit;
	private String side;
	/**
	 * May stay null for a row that was never given a time.
	 */
	private Date updateTime;
	private String expired;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getRoom() {
		return room;
	}

	public void setRoom(int room) {
		this.room = room;
	}

	public int getRegion() {
		return region;
	}

	public void setRegion(int region) {
		this.region = region;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	/**
	 * Returns the stored Date object itself, so a caller that modifies it changes the row.
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Stores the caller's Date without copying it.
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

}
