/*
 * Drop-down of the language tags of every locale the JVM offers, each shown by its display name.
 */
package com.quadavo.uecs.pi.webui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;

public class LocaleChoice extends DropDownChoice<String> {

	private Map<String, Locale> localeMap = new HashMap<>();

	public LocaleChoice(String id) {
		super(id);
		this.setChoiceRenderer(new ChoiceRenderer<String>(){
			@Override
			public Object getDisplayValue(String id) {
				// Looks up the Locale by tag. getDisplayName uses the default locale, so "ja-JP"
				// shows as "Japanese (Japan)" under an English default.
				return localeMap.get(id).getDisplayName();
			}
		});
		
		List<String> codes = new ArrayList<>();
		for (Locale lc : Locale.getAvailableLocales()) {
			String code = lc.toLanguageTag();
			localeMap.put(code, lc);
			codes.add(code);
		}
		this.setChoices(codes);
	}
	
}
