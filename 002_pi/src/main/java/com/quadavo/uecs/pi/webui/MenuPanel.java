/*
 * Navigation panel for the shared layout whose links open the home page, NodeConfigPage,
 * CcmListPage and LogPage, or log out.
 */
package com.quadavo.uecs.pi.webui;

import com.quadavo.uecs.pi.webui.ccmlist.CcmListPage;
import com.quadavo.uecs.pi.webui.log.LogPage;
import com.quadavo.uecs.pi.webui.nodeconfig.NodeConfigPage;

import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * LayoutPage用メニューパネル
 */
public class MenuPanel extends Panel {

	private static final long serialVersionUID = -3091806330060682156L;

	/**
	 * コンストラクタ
	 * @param id
	 */
	public MenuPanel(String id) {
		super(id);
	}

	@Override
	protected void onInitialize() {
		// Each link id must match a wicket:id in the panel markup, and the links are added once,
		// when the panel is initialized.
		super.onInitialize();
		
		add(new Link<String>("top") {
			private static final long serialVersionUID = 1L;
			public void onClick() {
				// The home page class is read from the application at click time rather than fixed
				// here.
				setResponsePage(getApplication().getHomePage());
			}
		});
		
		add(new Link<String>("nodeConfig") {
			private static final long serialVersionUID = 1L;
			public void onClick() {
				setResponsePage(NodeConfigPage.class);
			}
		});
		
		add(new Link<String>("ccmList") {
			private static final long serialVersionUID = 1L;
			public void onClick() {
				setResponsePage(CcmListPage.class);
			}
		});

		add(new Link<String>("statusLog") {
			private static final long serialVersionUID = 1L;
			public void onClick() {
				setResponsePage(LogPage.class);
			}
		});

		add(new Link<String>("logOut") {
			private static final long serialVersionUID = 1L;
			public void onClick() {
				// Invalidating ends the session, which drops its sign-in and ADMIN role, before
				// the response goes to the home page.
				AuthenticatedWebSession.get().invalidate();
				setResponsePage(getApplication().getHomePage());
			}
		});
	}

}
