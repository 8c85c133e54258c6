/*
 * Wicket application that owns the single node. init opens the SQLite database, seeds the stored
 * node config on the first start (optionally from an XML file), merges the stored values over the
 * node's defaults, applies the stored locale and time zone to the JVM, and then sets up and starts
 * the node. The node is kept in a static field for pages, and onDestroy stops it. The locale lives
 * in the JVM default, so new sessions and message lookups made off a request thread agree. It also
 * names the session, sign-in, home page and layout panel classes.
 */
package com.quadavo.uecs.pi.webui;

import com.quadavo.uecs.pi.UecsPiNode;
import com.quadavo.uecs.pi.UecsPiNodeConfig;
import com.quadavo.uecs.pi.db.DatabaseManager;
import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.webui.signin.SignInPage;
import com.quadavo.uecs.pi.webui.top.TopPage;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.authroles.authentication.AbstractAuthenticatedWebSession;
import org.apache.wicket.authroles.authentication.AuthenticatedWebApplication;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.Response;

/**
 * WebUIアプリケーション. 起動時にデータベースを開き、ノードを生成して開始します。
 * Filter init parameters: databasePath (SQLite file, required), installConfig (configuration XML
 * installed on the first start, optional), ipReadonly (read by NodeConfigPage).
 */
public class WebUIApplication extends AuthenticatedWebApplication {

	/** ノードインスタンス */
	private static UecsPiNode nodeInstance;

	public static WebUIApplication get() {
		return (WebUIApplication) WebApplication.get();
	}

	public static UecsPiNode getNodeInstance() {
		return nodeInstance;
	}

	/**
	 * Set by init before the node's setup, because device configs ask it for development mode.
	 */
	protected static void setNodeInstance(UecsPiNode node) {
		nodeInstance = node;
	}

	/**
	 * Nodeインスタンス生成
	 * @return Nodeインスタンス
	 */
	protected UecsPiNode createNodeInstance() {
		return new UecsPiNode(new UecsPiNodeConfig());
	}

	@Override
	protected void init() {
		super.init();
		try {
			// The database comes first because every later step reads or writes it.
			DatabaseManager.init(getInitParameter("databasePath"));
			DatabaseUtils.init();

			UecsPiNode node = createNodeInstance();
			UecsPiNodeConfig conf = node.getConfig();
			// Runs only before installation. The optional XML's entries are merged into conf, and
			// the result is saved so the stored config exists for the load below.
			if (!DatabaseUtils.isInstalled()) {
				// The file's entries override the node config class's defaults.
				String installConfig = getInitParameter("installConfig");
				if (installConfig != null && installConfig.length() > 0) {
					// The stream is closed in finally even when reading the XML throws; an
					// unreadable file aborts init.
					InputStream in = new FileInputStream(installConfig);
					try {
						DatabaseUtils.readConfigXml(in);
					} finally {
						in.close();
					}
					conf.putAll(DatabaseUtils.loadNodeConfig());
				}
				DatabaseUtils.saveNodeConfig(conf);
			}
			// On every start, stored values replace the matching defaults in conf.
			conf.putAll(DatabaseUtils.loadNodeConfig());
			setNodeInstance(node);

			// Applied before setup, so components created by the node see the chosen locale and
			// time zone. An absent key leaves the JVM's existing default.
			if (conf.getString("Locale") != null) {
				setDefaultLocale(Locale.forLanguageTag(conf.getString("Locale")));
			}
			if (conf.getString("TimeZone") != null) {
				TimeZone.setDefault(TimeZone.getTimeZone(conf.getString("TimeZone")));
			}

			// Any failure in these steps is rethrown as WicketRuntimeException, which fails the
			// application start.
			node.setup();
			node.start();
		} catch (Exception e) {
			throw new WicketRuntimeException(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Null when init failed before setNodeInstance ran.
		if (nodeInstance != null) {
			nodeInstance.stop();
		}
		super.onDestroy();
	}

	/**
	 * New sessions start in the node's locale.
	 */
	@Override
	public Session newSession(Request request, Response response) {
		Session session = super.newSession(request, response);
		// The locale is copied at creation, so a later change of the JVM default reaches only new
		// sessions.
		session.setLocale(getDefaultLocale());
		return session;
	}

	/**
	 * The node's locale is the JVM default, so messages written off a request thread use it too.
	 */
	public Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	public void setDefaultLocale(Locale locale) {
		// JVM-wide: every thread and every later lookup without a session uses it.
		Locale.setDefault(locale);
	}

	@Override
	public Class<? extends Page> getHomePage() {
		return TopPage.class;
	}

	@Override
	protected Class<? extends AbstractAuthenticatedWebSession> getWebSessionClass() {
		return AuthSession.class;
	}

	@Override
	protected Class<? extends WebPage> getSignInPageClass() {
		return SignInPage.class;
	}

	/**
	 * These panel classes are returned as overridable hooks, so a subclass can substitute its own
	 * layout panels.
	 */
	protected Class<? extends Panel> getHeaderPanelClass() {
		return HeaderPanel.class;
	}

	protected Class<? extends Panel> getMenuPanelClass() {
		return MenuPanel.class;
	}

	protected Class<? extends Panel> getFooterPanelClass() {
		return FooterPanel.class;
	}

	protected Class<? extends Panel> getFeedbackPanelClass() {
		return CustomFeedbackPanel.class;
	}

}
