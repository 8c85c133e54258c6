/*
 * Base page that adds header, menu, footer and feedback panels to every page built on it. The
 * panel classes come from WebUIApplication and are created by reflection, so the application can
 * swap any of them. The markup must hold the ids headerPanel, menuPanel, footerPanel and
 * feedbackPanel.
 */
package com.quadavo.uecs.pi.webui;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;

/**
 * ヘッダ・メニュー・フッタ等が共通のHTMLを使用
 */
public class LayoutPage extends WebPage {

	private static final long serialVersionUID = 3225204194923790251L;

	private Component headerPanel;
	private Component menuPanel;
	private Component footerPanel;
	private Component feedbackPanel;

	public LayoutPage() {
		initCommon();
	}

	/**
	 * @param settingsModel
	 */
	@SuppressWarnings("unchecked")
	public LayoutPage(IModel<?> settingsModel) {
		// The unchecked cast lets a model of any type be passed to WebPage's IModel<Object>
		// constructor.
		super((IModel<Object>) settingsModel);
		initCommon();
	}

	/**
	 * @param parameters
	 */
	public LayoutPage(PageParameters parameters) {
		super(parameters);
		initCommon();
	}

	/**
	 * 共通の初期化処理
	 */
	private void initCommon() {
		WebUIApplication appl = (WebUIApplication) getApplication();
		try {
			// Each panel class needs a public constructor that takes only the component id; a
			// class without one, or a constructor that throws, fails here.
			setHeaderPanel(appl.getHeaderPanelClass().getConstructor(String.class).newInstance("headerPanel"));
			setMenuPanel(appl.getMenuPanelClass().getConstructor(String.class).newInstance("menuPanel"));
			setFooterPanel(appl.getFooterPanelClass().getConstructor(String.class).newInstance("footerPanel"));
			setFeedbackPanel(appl.getFeedbackPanelClass().getConstructor(String.class).newInstance("feedbackPanel"));
			add(getHeaderPanel());
			add(getMenuPanel());
			add(getFooterPanel());
			add(getFeedbackPanel());
		} catch (Exception e) {
			// パネルを生成できなければ実行時例外にする
			throw new RuntimeException(e);
		} 
		
	}

	public Component getHeaderPanel() {
		return headerPanel;
	}
	public Component getMenuPanel() {
		return menuPanel;
	}
	public Component getFooterPanel() {
		return footerPanel;
	}
	public Component getFeedbackPanel() {
		return feedbackPanel;
	}

	/**
	 * The setters only replace the field; after construction they do not swap the component
	 * already added to the page.
	 */
	public void setHeaderPanel(Component headerPanel) {
		this.headerPanel = headerPanel;
	}

	public void setMenuPanel(Component menuPanel) {
		this.menuPanel = menuPanel;
	}

	public void setFooterPanel(Component footerPanel) {
		this.footerPanel = footerPanel;
	}

	public void setFeedbackPanel(Component feedbackPanel) {
		this.feedbackPanel = feedbackPanel;
	}
	
}
