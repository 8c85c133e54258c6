/*
 * A CCM of type "Date" that, on the sender side, reports the current local date as the integer
 * form of a yyMMdd string. Room, region, order, priority and cast are all set to 0, and type,
 * level and cast cannot be changed after construction.
 */
package com.quadavo.uecs.ccm;

import com.quadavo.uecs.Ccm;
import com.quadavo.uecs.CcmID;
import com.quadavo.uecs.CcmLevel;
import com.quadavo.uecs.UecsConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateCcmです。
 * 
 */
public class DateCcm extends Ccm {

	private static final CcmID CCM_TYPE = new CcmID("Date");
	private static final String FORMAT = "yyMMdd";

	public DateCcm() {
		
		// The super setters are used because the overrides of setType, setLevel and setCast throw.
		super.setType(CCM_TYPE);
		super.setLevel(CcmLevel.A_1M_0);
		super.setSide(UecsConstants.SENDER);

		super.setRoom(0);
		super.setRegion(0);
		super.setOrder(0);

		super.setPriority(0);
		super.setCast(0);

	}

	@Override
	public void setType(CcmID type) {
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
			// A new SimpleDateFormat is made on each call because that class is not thread-safe.
			SimpleDateFormat df = new SimpleDateFormat(FORMAT);
			String val = df.format(new Date());
			// parseInt drops leading zeros, so in a year whose two digits start with 0 the value
			// has five digits, not six.
			return Integer.parseInt(val);
		}
		return super.getNumberValue();
	}

	@Override
	public String getStringValue() {
		if (UecsConstants.SENDER == getSide()) {
			// The sender text is the plain integer, not the base class's formatted string, so it
			// also lacks any leading zero.
			return getNumberValue().toString();
		}
		return super.getStringValue();
	}
}
