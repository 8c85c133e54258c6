/*
 * Node configuration stored as properties. The KEY_ constants name the entries for vendor, UECS ID
 * and version, and for the node's name, IP, MAC and broadcast addresses, type, room, region, order
 * and priority.
 */
package com.quadavo.uecs;

import com.quadavo.uecs.util.PropertyConfig;

import java.io.IOException;

public class NodeConfig extends PropertyConfig {
	private static final long serialVersionUID = -1148528853140933527L;

	public static final String KEY_VENDER		= "Vender";
	public static final String KEY_UECS_ID		= "UecsId";
	public static final String KEY_UECS_VERSION = "UecsVersion";

	public static final String KEY_NODE_NAME 		= "NodeName";
	public static final String KEY_NODE_IP 			= "IpAddress";
	public static final String KEY_NODE_MAC 		= "MacAddress";
	public static final String KEY_NODE_BROADCAST	= "BroadcastAddress";
	public static final String KEY_NODE_TYPE 		= "NodeType";
	public static final String KEY_NODE_ROOM 		= "Room";
	public static final String KEY_NODE_REGION 		= "Region";
	public static final String KEY_NODE_ORDER 		= "Order";
	public static final String KEY_NODE_PRIORITY	= "Priority";


	/**
	 * Creates an empty configuration for filling in by key.
	 */
	public NodeConfig() {}

	/**
	 * Loads the properties from the given path through PropertyConfig and passes any IOException
	 * to the caller.
	 */
	public NodeConfig(String path) throws IOException {
		super(path);
	}


}
