/*
 * The string keys under which a component's settings are looked up in the inherited property
 * configuration. They name the component, its CCM info and the CCM fields from node type through
 * level, side, room, region, order, priority, cast, unit and line, plus a flag that marks a
 * representative component.
 */
package com.quadavo.uecs.device;

import com.quadavo.uecs.util.PropertyConfig;

public class ComponentConfig extends PropertyConfig {

	
	/**
	 * A fixed value keeps serialized forms of this class compatible across changes to it.
	 */
	public static final long serialVersionUID = 1L;
	/** コンポーネント名 */
	public static final String KEY_COMPONENT_NAME = "ComponentName";
	/** CCM情報名 */
	public static final String KEY_CCM_INFO_NAME = "CcmInfoName";
	/** ノードタイプ */
	public static final String KEY_CCM_NODE_TYPE = "CcmNodeType";
	/** レベル */
	public static final String KEY_CCM_LEVEL = "CcmLevel";
	/** サイド */
	public static final String KEY_CCM_SIDE = "CcmSide";
	/** ルーム */
	public static final String KEY_CCM_ROOM = "CcmRoom";
	/** リージョン */
	public static final String KEY_CCM_REGION = "CcmRegion";
	/** オーダー */
	public static final String KEY_CCM_ORDER = "CcmOrder";
	/** プライオリティ */
	public static final String KEY_CCM_PRIORITY = "CcmPriority";
	/** キャスト */
	public static final String KEY_CCM_CAST = "CcmCast";
	/** ユニット */
	public static final String KEY_CCM_UNIT = "CcmUnit";
	/** ライン */
	public static final String KEY_CCM_LINE = "CcmLine";
	/** 代表 */
	public static final String KEY_IS_REPRESENTATIVE = "IsRepresentative";

}
