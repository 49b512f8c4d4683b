/*
 * Looks up the new-password and repeat-password EditTexts of ChangePasswordActivity in the given
 * source and stores them in its fields. It throws an IllegalStateException at the first one that
 * is absent. reset clears both references so the activity no longer keeps the views.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.settings.ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editNewPassword);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230786' for field 'mEditNewPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditNewPassword = (EditText) view;
    // Reached only if the first view was found and assigned.
    view = finder.findById(source, R.id.editNewPasswordRepeat);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230787' for field 'mEditNewPasswordRepeat' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditNewPasswordRepeat = (EditText) view;
  }

  public static void reset(com.gallara.rxlocal.ui.settings.ChangePasswordActivity target) {
    target.mEditNewPassword = null;
    target.mEditNewPasswordRepeat = null;
  }
}
