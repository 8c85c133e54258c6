/*
 * Looks up a message by key in the web UI's properties bundle, choosing the locale from the
 * current session or else the JVM default, and fills in any arguments with MessageFormat.
 */
package com.quadavo.uecs.pi.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.wicket.Session;

/**
 * Reads the application message resources (WebUIApplication.properties and its locale variants)
 * from the classpath, so it also works on device and timer threads outside a web request.
 */
public class MessageUtils {

	private static final String BUNDLE_NAME = "com.quadavo.uecs.pi.webui.WebUIApplication";

	private MessageUtils() {
	}

	/**
	 * メッセージを取得します。
	 * 
	 * @param key メッセージキー
	 * @param args {0}, {1}... に埋め込む値
	 * @return メッセージ
	 */
	public static String getMessage(String key, Object... args) {
		// The session's locale on a request thread, otherwise the node's default locale.
		Locale locale = Session.exists() ? Session.get().getLocale() : Locale.getDefault();
		// The no-fallback control reads only properties files and does not fall back to the JVM
		// default locale's bundle, so the base bundle is the last resort. A key missing there
		// throws MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		String message = bundle.getString(key);
		// Without arguments the text is returned as stored, so quotes and braces are not
		// processed. For example, "it's" keeps its apostrophe here, but MessageFormat would drop
		// it.
		if (args.length == 0) {
			return message;
		}
		return MessageFormat.format(message, args);
	}

}
