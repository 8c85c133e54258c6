/*
 * Shows a sign-in form with only a password field and hides the menu panel. On submit the session
 * is asked to authenticate. Success sends the browser to the application home page, and failure
 * stores a localized message that the loginStatus label then shows.
 */
package com.quadavo.uecs.pi.webui.signin;

import com.quadavo.uecs.pi.util.MessageUtils;
import com.quadavo.uecs.pi.webui.AuthSession;
import com.quadavo.uecs.pi.webui.LayoutPage;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.StatelessForm;
import org.apache.wicket.model.CompoundPropertyModel;

public class SignInPage extends LayoutPage {

  private static final long serialVersionUID = -2965431487611693402L;

  private String password;

  private String loginStatus;

  public SignInPage() {
    getMenuPanel().setVisible(false);
  }

  @Override
  protected void onInitialize() {

    super.onInitialize();

    StatelessForm<SignInPage> form = new StatelessForm<SignInPage>("form") {

      private static final long serialVersionUID = 1L;

      @Override
      protected void onSubmit() {

        // The username argument is null, so only the password bound from the form is checked.
        boolean authResult = AuthSession.get().signIn(null, password);
        if (authResult) {
          setResponsePage(getApplication().getHomePage());
        } else {
          loginStatus = MessageUtils.getMessage("message.loginFailed");
        }
      }
    };

    // The compound model binds the password field and the loginStatus label by their component ids
    // to this page's fields of the same names. That is how onSubmit reads password and how the
    // label shows loginStatus.
    form.setDefaultModel(new CompoundPropertyModel(this));

    form.add(new PasswordTextField("password"));

    form.add(new Label("loginStatus"));

    add(form);

  }

}
