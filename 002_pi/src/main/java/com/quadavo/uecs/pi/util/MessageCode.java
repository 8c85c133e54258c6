/*
 * Holds message resource keys as string constants, each prefixed with "message.", so callers name
 * a key instead of repeating its literal.
 */
package com.quadavo.uecs.pi.util;

/**
 * メッセージキーの集約
 */
public class MessageCode {

	/**
	 * Login and general screen outcomes: saved, added, deleted, updated, cleared, no data, error,
	 * alert, attention.
	 */
	public static final String LOGIN_FAILED			= "message.loginFailed";
	
	public static final String SAVED				= "message.saved";
	public static final String ADDED				= "message.added";
	public static final String DELETED				= "message.deleted";
	public static final String UPDATED				= "message.updated";
	public static final String CLEARED				= "message.cleared";
	public static final String NODATA				= "message.nodata";
	public static final String ERROR				= "message.error";
	public static final String ALERT				= "message.alert";
	public static final String ATTENTION			= "message.attention";

	/**
	 * Node and host events: start, stop, restart, component change, cloud link state, device,
	 * sensor and license errors, OS shutdown or reboot, IP change and clock adjustment.
	 */
	public static final String NODE_STARTED			= "message.nodeStarted";
	public static final String NODE_STOPPED			= "message.nodeStopped";
	public static final String NODE_RESTARTED		= "message.nodeRestarted";
	public static final String COMPONENT_CHANGED	= "message.componentChanged";
	public static final String CLOUD_COMM_OK		= "message.cloudOk";
	public static final String CLOUD_COMM_ERROR		= "message.cloudError";
	public static final String DEVICE_ERROR			= "message.deviceError";
	public static final String SENSOR_ERROR			= "message.sensorError";
	public static final String OS_SHUTDOWN			= "message.osShutdown";
	public static final String OS_REBOOT			= "message.osReboot";
	public static final String IP_CHANGED			= "message.ipChanged";
	public static final String DATETIME_ADJUSTED	= "message.datetimeAdjusted";
	public static final String LICENSE_ERROR		= "message.licenseError";

	/**
	 * The private constructor keeps the class from being instantiated elsewhere.
	 */
	private MessageCode() {
	}

}
