/*
 * Wires LoginActivity to its layout through the ButterKnife finder. It assigns the username and
 * password fields and attaches click listeners that forward the login and forgot buttons to
 * onLoginClick and onForgotClick. The lookups run in order, and a missing id throws
 * IllegalStateException, so fields looked up earlier may already be set when a later lookup fails.
 * reset clears only the two fields and leaves the listeners on the buttons.
 */
package com.gallara.rxlocal.ui.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.ui.LoginActivity target, Object source) {
    View view;
    view = finder.findById(source, com.gallara.rxlocalmobile.R.id.editUsername);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230811' for field 'mEditUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditUsername = (EditText) view;
    view = finder.findById(source, com.gallara.rxlocalmobile.R.id.editPassword);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230812' for field 'mEditPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPassword = (EditText) view;
    view = finder.findById(source, com.gallara.rxlocalmobile.R.id.login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230813' for method 'onLoginClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The anonymous listener captures target, so the button keeps a reference to the activity for
    // as long as it holds this listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLoginClick(p0);
        }
      });
        view = finder.findById(source, com.gallara.rxlocalmobile.R.id.forgot);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230814' for method 'onForgotClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onForgotClick(p0);
        }
      });
  }

  public static void reset(com.gallara.rxlocal.ui.ui.LoginActivity target) {
    target.mEditUsername = null;
    target.mEditPassword = null;
  }
}
