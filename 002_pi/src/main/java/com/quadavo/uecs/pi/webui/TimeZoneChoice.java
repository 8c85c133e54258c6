/*
 * Wicket drop-down listing every time zone ID the JVM reports, with the selected ID stored as a
 * plain String.
 */
package com.quadavo.uecs.pi.webui;

import java.util.Arrays;
import java.util.TimeZone;

import org.apache.wicket.markup.html.form.DropDownChoice;

public class TimeZoneChoice extends DropDownChoice<String> {

	public TimeZoneChoice(String id) {
		// Time zone IDs such as "Asia/Tokyo" are both the value and the label.
		super(id, Arrays.asList(TimeZone.getAvailableIDs()));
	}

}
