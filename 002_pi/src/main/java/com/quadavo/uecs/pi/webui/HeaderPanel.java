/*
 * Header panel for the shared layout that shows the node name, read once when the panel is built,
 * without its own wrapping tag.
 */
package com.quadavo.uecs.pi.webui;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * LayoutPage用ヘッダーパネル
 */
public class HeaderPanel extends Panel {

	private static final long serialVersionUID = 1692921162281735525L;

	/**
	 * コンストラクタ
	 * @param id
	 */
	public HeaderPanel(String id) {
		super(id);
		setRenderBodyOnly(true);
		add(new Label("nodeName", WebUIApplication.getNodeInstance().getName()));
	}

}
