/*
 * Builds a receiver-side CCM whose type is the info name with rcM appended, qualified by the node
 * type. Both type and side are fixed at construction: the overriding setters throw, so only the
 * constructor can set them, through the superclass versions.
 */
package com.quadavo.uecs.ccm;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.UecsConstants;

/**
 * アクチュエータのrcM CCM(受信)です。
 * CCMタイプは情報名に"rcM"を付けたもの(例: Switch1rcM.cXX)です。
 * 
 */
public class RcMCcm extends Ccm {

	/**
	 * @param infoName 情報名
	 * @param nodeType ノード種別(空の場合は付けない)
	 */
	public RcMCcm(String infoName, String nodeType) {
		// The super setters are used because the overridden setType and setSide throw.
		super.setType(new CcmID(infoName + "rcM", nodeType));
		super.setSide(UecsConstants.RECEIVER);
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
