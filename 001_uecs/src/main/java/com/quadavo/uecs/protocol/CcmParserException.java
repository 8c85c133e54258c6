/*
 * Checked exception for CCM parse failures that keeps the raw message text, which may be null,
 * alongside the cause.
 */
package com.quadavo.uecs.protocol;

public class CcmParserException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String ccmMessage;

	public CcmParserException(String message, Throwable cause, String ccmMessage) {
		super(message, cause);
		this.ccmMessage = ccmMessage;
	}
	
	public String getCcmMessage() {
		return this.ccmMessage;
	}
}
