/*
 * Binds the email and phone EditText fields of Step3Activity to views found through the Finder,
 * and throws IllegalStateException when either view is missing; reset sets both fields back to
 * null.
 */
package com.gallara.rxlocal.ui.registration;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class Step3Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.registration.Step3Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editEmail);
    // Both views are required, so a layout without this id fails at injection time instead of
    // leaving a null field for later calls.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131230785" + "' for field 'mEditEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditEmail = (EditText) view;
    view = finder.findById(source, R.id.editPhone);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131230849" + "' for field 'mEditPhone' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPhone = (EditText) view;
  }

  public static void reset(com.gallara.rxlocal.ui.registration.Step3Activity target) {
    target.mEditEmail = null;
    target.mEditPhone = null;
  }
}
