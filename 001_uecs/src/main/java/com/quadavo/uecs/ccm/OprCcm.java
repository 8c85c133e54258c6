/*
 * Builds a sender-side CCM whose type is the info name with opr appended, qualified by the node
 * type. Both type and side are fixed at construction: the overriding setters throw, so only the
 * constructor can set them, through the superclass versions.
 */
package com.quadavo.uecs.ccm;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.UecsConstants;

/**
 * アクチュエータのopr CCM(送信)です。
 * CCMタイプは情報名に"opr"を付けたもの(例: Switch1opr.cXX)です。
 * 
 */
public class OprCcm extends Ccm {

	/**
	 * @param infoName 情報名
	 * @param nodeType ノード種別(空の場合は付けない)
	 */
	public OprCcm(String infoName, String nodeType) {
		// The super setters are used because the overridden setType and setSide throw.
		super.setType(new CcmID(infoName + "opr", nodeType));
		super.setSide(UecsConstants.SENDER);
	}

	@Override
	public void setType(CcmID type) {
		// Type and side are fixed by the constructor.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setSide(char side) {
		throw new UnsupportedOperationException();
	}
}
