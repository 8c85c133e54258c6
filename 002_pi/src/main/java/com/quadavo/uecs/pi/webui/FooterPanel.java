/*
 * Footer panel for the shared page layout; only its markup body is rendered, without its wrapping
 * tag.
 */
package com.quadavo.uecs.pi.webui;

import org.apache.wicket.markup.html.panel.Panel;

/**
 * LayoutPage用フッターパネル
 */
public class FooterPanel extends Panel {

	private static final long serialVersionUID = 595575657734452607L;

	/**
	 * コンストラクタ
	 * @param id
	 */
	public FooterPanel(String id) {
		super(id);
		setRenderBodyOnly(true);
	}

}
