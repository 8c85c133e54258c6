/*
 * Serializable form bean for the node configuration page, holding the node's identity, network
 * settings, UECS room, region, order and priority, date and time options, the login password, and
 * the locale and time zone. Pages bind to it by property name, so renaming a getter or setter
 * breaks the binding.
 */
package com.quadavo.uecs.pi.webui.nodeconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * ノード設定画面の入力値. Property names match the component ids of NodeConfigPage.
 */
public class NodeSetting implements Serializable {

	private static final long serialVersionUID = -2516387046185441296L;

	private String nodeName;
	private String nodeType;
	private String ipAddress;
	/**
	 * Held as plain text in the bean; it is serialized with the page like every other field.
	 */
	private String password;
	/**
	 * Used together with isChangeCurrentDate, which records whether the entered date should be
	 * applied.
	 */
	private Date currentDate;
	/**
	 * The accessor is getIsChangeCurrentDate rather than isChangeCurrentDate. That makes the bean
	 * property "isChangeCurrentDate", the same as the field and the component id.
	 */
	private boolean isChangeCurrentDate;
	private String ipType;
	private String ipMask;
	private String gateway;
	private String dnsServer;
	/**
	 * Room, region, order and priority are primitives, so a new bean holds 0 in each until the
	 * page fills it.
	 */
	private int room;
	private int region;
	private int order;
	private int priority;
	/**
	 * Like isChangeCurrentDate, this flag and isSndDateTime use getIs accessors, so their property
	 * names keep the "is" prefix.
	 */
	private boolean isRcvDateTime;
	private boolean isSndDateTime;
	private String locale;
	/**
	 * Holds a time zone ID string, the form offered by TimeZoneChoice.
	 */
	private String timeZone;

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public boolean getIsChangeCurrentDate() {
		return isChangeCurrentDate;
	}

	public void setIsChangeCurrentDate(boolean isChangeCurrentDate) {
		this.isChangeCurrentDate = isChangeCurrentDate;
	}

	public String getIpType() {
		return ipType;
	}

	public void setIpType(String ipType) {
		this.ipType = ipType;
	}

	public String getIpMask() {
		return ipMask;
	}

	public void setIpMask(String ipMask) {
		this.ipMask = ipMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDnsServer() {
		return dnsServer;
	}

	public void setDnsServer(String dnsServer) {
		this.dnsServer = dnsServer;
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

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * getIs prefix kept, so the property resolves as "isRcvDateTime".
	 */
	public boolean getIsRcvDateTime() {
		return isRcvDateTime;
	}

	public void setIsRcvDateTime(boolean isRcvDateTime) {
		this.isRcvDateTime = isRcvDateTime;
	}

	/**
	 * getIs prefix kept, so the property resolves as "isSndDateTime".
	 */
	public boolean getIsSndDateTime() {
		return isSndDateTime;
	}

	public void setIsSndDateTime(boolean isSndDateTime) {
		this.isSndDateTime = isSndDateTime;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

}
