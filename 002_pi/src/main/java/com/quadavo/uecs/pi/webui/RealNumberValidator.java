/*
 * Accepts text made only of digits, dots, and plus and minus signs.
 */
package com.quadavo.uecs.pi.webui;

import org.apache.wicket.validation.validator.PatternValidator;

public class RealNumberValidator extends PatternValidator {

	private static final String PATTERN = "[0-9.\\-\\+]*";
	public RealNumberValidator() {
		super(PATTERN);
	}

}
