/*
 * Protocol constants shared across the node: port numbers, packet and CCM size limits, charset,
 * default version, side and level codes, and the bit layout of the integer node status word. The
 * status word is split into the areas defined below, which user, extension, mode, attention and
 * alert values occupy.
 */
package com.quadavo.uecs;

public class UecsConstants {
	//ポート番号
	public static final int DATA_PORT	= 16520;
	public static final int SEARCH_PORT	= 16521;
	public static final int SCAN_PORT	= 16529;
	//定数
	public static final int UDP_PACKET_SIZE		= 512;
	public static final int MAX_CCM_SIZE		= 480;
	/**
	 * ISO-8859-1 maps each byte to exactly one character, so byte lengths and string lengths
	 * match.
	 */
	public static final String DEFAULT_CHARSET	= "iso-8859-1";
	//デフォルトバージョン
	public static final String DEFAULT_VERSION		= "1.00-E10";
	// direction
	public static final char SENDER		= 'S';
	public static final char RECEIVER	= 'R';

	//CCMタイプレベル
	public static final char LEVEL_A = 'A';
	public static final char LEVEL_B = 'B';
	public static final char LEVEL_S = 'S';

	//ステータス
	/*
	 * 0xFFFF_FFFF All Status
	 * 0x0000_0FFF user program status area
	 * 0x0000_F000 node extension status area
	 * 0x000F_0000 node mode status area
	 * 0x03F0_0000 warning status area
	 * 0x7C00_0000 alart status area
	 */
	public static final int STATUS_AREA_ALL			= 0xFFFF_FFFF;
	/**
	 * STATUS_AREA_ALL is -1 as an int, selecting every bit.
	 */
	public static final int STATUS_AREA_USER		= 0x0000_0FFF;
	public static final int STATUS_AREA_EXTENSION	= 0x0000_F000;
	public static final int STATUS_AREA_MODE		= 0x000F_0000;
	public static final int STATUS_AREA_ATTENTION	= 0x03F0_0000;
	public static final int STATUS_AREA_ALERT		= 0x7C00_0000;

	//M_BITS
	public static final int MODE_rcA				= 0x0001_0000;
	public static final int MODE_WEB				= 0x0002_0000;
	public static final int MODE_rcM				= 0x0003_0000;
	public static final int MODE_INTERLOCK			= 0x0004_0000;
	public static final int MODE_OUTAGE				= 0x0005_0000;
	public static final int MODE_STANDALONE			= 0x0006_0000;
	public static final int MODE_AUTONOMY			= 0x0000_0000;

	//A_BITS
	public static final int STATUS_NORMAL						= 0x0000_0000;
	/**
	 * Attention values fall inside STATUS_AREA_ATTENTION and alert values inside
	 * STATUS_AREA_ALERT.
	 */
	public static final int STATUS_ATTENTION_CCM_RECV_ERROR	= 0x0010_0000;
	public static final int STATUS_ALERT_INIT_FAILED			= 0x0400_0000;
	public static final int STATUS_ALERT_COMMUNICATION_ERROR	= 0x0800_0000;

	/**
	 * The private constructor prevents instantiation; the class is only a holder for constants.
	 */
	private UecsConstants() {};
}
