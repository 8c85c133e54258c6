/*
 * Wicket session that signs in an administrator by password alone and grants the ADMIN role while
 * signed in.
 */
package com.quadavo.uecs.pi.webui;

import com.quadavo.uecs.pi.UecsPiNodeConfig;

import org.apache.wicket.Session;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.Roles;
import org.apache.wicket.request.Request;

public class AuthSession extends AuthenticatedWebSession {

	private static final long serialVersionUID = 4954229590068698459L;
	
	public AuthSession(Request request) {
		super(request);
	}

	@Override
	public boolean authenticate(String username, String password) {
		// The expected password comes from the node config key AdminPassword, and a null password
		// is rejected before the comparison.
		UecsPiNodeConfig conf = WebUIApplication.getNodeInstance().getConfig();
		// ユーザ名は無指定でも可、パスワードのみ照合する
		String pwd = conf.getString("AdminPassword");
		return password != null && pwd.equals(password);
	}

	@Override
	public Roles getRoles() {
		// ログインしていればADMINロールを付ける
		Roles roles = new Roles();
		if (isSignedIn()) {
			roles.add(Roles.ADMIN);
		}
		return roles;
	}

	/**
	 * Casts the current session, so a session of any other class throws ClassCastException.
	 */
	public static AuthSession getAuthSession() {
		return (AuthSession) Session.get();
	}

	@Override
	public void signOut() {
		super.signOut();
	}
	
	/**
	 * Hides the inherited static get() and returns the session through the same cast.
	 */
	public static AuthenticatedWebSession get() {
		return getAuthSession();
	}
}
