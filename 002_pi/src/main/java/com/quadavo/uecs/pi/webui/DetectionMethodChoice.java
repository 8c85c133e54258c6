/*
 * Required drop-down of fixed detection method codes.
 */
package com.quadavo.uecs.pi.webui;

import java.util.Arrays;

import org.apache.wicket.markup.html.form.DropDownChoice;

public class DetectionMethodChoice extends DropDownChoice<String> {

	private static String[] DETECTION_METHODS = { "MOMENT", "SMA", "WMA" };
	
	public DetectionMethodChoice(String id) {
		super(id, Arrays.asList(DETECTION_METHODS));
		setRequired(true);
		// No empty option is shown.
		setNullValid(false);
	}

	/**
	 * Labels are looked up as resource keys named by each code.
	 */
	@Override
	protected boolean localizeDisplayValues() {
		return true;
	}

}
