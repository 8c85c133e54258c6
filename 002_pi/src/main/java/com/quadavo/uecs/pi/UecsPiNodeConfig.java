/*
 * Node settings with the defaults of a new Pi node: vendor, UECS ID and version, the node's name,
 * type and address with priority 15, DHCP networking with empty addresses, date options off and
 * development mode off. getFixKeys lists the settings that belong to this machine.
 */
package com.quadavo.uecs.pi;

import com.quadavo.uecs.NodeConfig;
import com.quadavo.uecs.UecsConstants;

/**
 * Pi node settings with the defaults of a new node. The first start saves them to the database.
 */
public class UecsPiNodeConfig extends NodeConfig {

	private static final long serialVersionUID = 7262460436806946416L;

	/** 開発モード (GPIOピンを使わず、I2Cはモックを使う). */
	public static final String KEY_DEVELOPMENT_MODE = "DevelopmentMode";

	/**
	 * Settings of this machine: its identity, its network and its mode. An uploaded configuration
	 * keeps the running values of these.
	 */
	private static final String[] FIX_KEYS = {
		KEY_VENDER, KEY_UECS_ID, "IpType", KEY_NODE_IP, "IpMask", "IpGateway", "DnsServer",
		KEY_NODE_BROADCAST, KEY_DEVELOPMENT_MODE
	};

	public UecsPiNodeConfig() {
		setString(KEY_VENDER, "");
		setString(KEY_UECS_ID, "000000000000");
		setString(KEY_UECS_VERSION, UecsConstants.DEFAULT_VERSION);
		setString(KEY_NODE_NAME, "UecsPiNode");
		setString(KEY_NODE_TYPE, "cXX");
		setInt(KEY_NODE_ROOM, 1);
		setInt(KEY_NODE_REGION, 1);
		setInt(KEY_NODE_ORDER, 1);
		// Priority 15 is applied to the node's own CCM.
		setInt(KEY_NODE_PRIORITY, 15);
		// An empty address lets the node pick its own address and broadcast to 255.255.255.255.
		setString(KEY_NODE_IP, "");
		setString(KEY_NODE_BROADCAST, "");
		// With DHCP, the mask, gateway and DNS entries stay empty.
		setString("IpType", "dhcp");
		setString("IpMask", "");
		setString("IpGateway", "");
		setString("DnsServer", "");
		setString("AdminPassword", "admin");
		setBoolean("SendDatetime", false);
		// Both date options are off, so UecsPiNode.setup adds no Date services by default.
		setBoolean("ReceiveDatetime", false);
		setBoolean(KEY_DEVELOPMENT_MODE, false);
	}

	/**
	 * @return 設定ファイルのアップロードで変更しないキー
	 */
	public String[] getFixKeys() {
		return FIX_KEYS;
	}

}
