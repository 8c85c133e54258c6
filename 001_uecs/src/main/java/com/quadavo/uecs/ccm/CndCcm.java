/*
 * A CCM whose type is "cnd." followed by the given node type, fixed at level A_1S_0, cast 0 and
 * the sender side. On the sender side its number is read live from the node's status on each call,
 * and the decimal and binary texts are built from that number.
 */
package com.quadavo.uecs.ccm;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.IUecsNode;
import com.quadavo.uecs.UecsConstants;

import java.text.DecimalFormat;

/**
 * CndCcmです。
 * 
 */
public class CndCcm extends Ccm {

	private IUecsNode<?> node;

	public CndCcm(IUecsNode<?> node, String nodeType) {
		this.node = node;
		// The super setters are called directly because this class overrides setType, setLevel and
		// setCast to throw; for a node type "abc" the type becomes "cnd.abc".
		super.setType(new CcmID("cnd." + nodeType)); //CCMタイプ
		super.setLevel(CcmLevel.A_1S_0);
		super.setSide(UecsConstants.SENDER);

		super.setCast(0);
	}

	@Override
	public void setType(CcmID type) {
		// Throwing here keeps the type, level and cast chosen in the constructor from being
		// changed afterwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setLevel(CcmLevel level) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCast(int cast) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Number getNumberValue() {
		if (UecsConstants.SENDER == getSide()) {
			return this.node.getStatus();
		}
		return super.getNumberValue();
	}

	@Override
	public String getStringValue() {
		Number num = getNumberValue();
		if (num != null) {
			// The pattern comes from getFormat() in the base class; with no number the result is
			// null, not an empty string.
			return new DecimalFormat(getFormat()).format(num);
		}
		return null;
	}
	
	/**
	 * 2進数表現の値です。
	 */
	public String getBinaryStringValue() {
		Number num = getNumberValue();
		if (num!=null) {
			// intValue() drops any fraction, so 5.9 gives "101"; a negative status gives the full
			// 32-bit two's-complement digits.
			return Integer.toBinaryString(num.intValue());
		}
		return null;
	}
}
