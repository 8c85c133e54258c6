/*
 * Feedback panel that gives each message a CSS class chosen from its severity level.
 */
package com.quadavo.uecs.pi.webui;

import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.FeedbackPanel;

/**
 * FeedbackPanelをカスタマイズしたもの
 */
public class CustomFeedbackPanel extends FeedbackPanel {

	private static final long serialVersionUID = 5571262750336514879L;

	public CustomFeedbackPanel(String id) {
		super(id);
	}
	
	public CustomFeedbackPanel(String id, IFeedbackMessageFilter filter) {
		super(id, filter);
	}
	
	@Override
	protected String getCSSClass(FeedbackMessage message) {
		// ERROR, SUCCESS and INFO get a matching word after "alert"; any other level, such as
		// WARNING or DEBUG, gets plain "alert".
		switch(message.getLevel()) {
		case FeedbackMessage.ERROR:
			return "alert error";
		case FeedbackMessage.SUCCESS:
			return "alert success";
		case FeedbackMessage.INFO:
			return "alert info";
		default:
			return "alert";
		}
	}
	
}
