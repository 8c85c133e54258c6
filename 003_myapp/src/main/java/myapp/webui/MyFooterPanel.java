/*
 * Wicket footer panel with no child components, rendered without its own wrapping tag.
 */
package myapp.webui;

import org.apache.wicket.markup.html.panel.Panel;

/**
 * フッター用のパネル
 */
public class MyFooterPanel extends Panel {

	private static final long serialVersionUID = 595575657734452607L;

	public MyFooterPanel(String id) {
		super(id);
		
		// コンテナ部を表示しない
		setRenderBodyOnly(true);
	}
}
