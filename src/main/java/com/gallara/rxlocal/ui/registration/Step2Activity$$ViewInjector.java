/*
 * Binds Step2Activity's three text fields to views found by id in the given source. inject throws
 * IllegalStateException naming the field if any view is absent. The fields are assigned in order,
 * so an earlier field can already be set when a later lookup fails. reset clears all three
 * references.
 */
package com.gallara.rxlocal.ui.registration;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class Step2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Step2Activity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editUsername);
    // Checking before the cast reports the missing field by name, instead of causing a later
    // NullPointerException.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131230811" + "' for field 'mEditUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditUsername = (EditText) view;
    view = finder.findById(source, R.id.editPassword);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131230812" + "' for field 'mEditPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPassword = (EditText) view;
    view = finder.findById(source, R.id.editpasswordRepeat);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
        "2131230848" + "' for field 'mEditpasswordRepeat' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditpasswordRepeat = (EditText) view;
  }

  /**
   * After reset, any use of these fields throws until inject runs again.
   */
  public static void reset(Step2Activity target) {
    target.mEditUsername = null;
    target.mEditPassword = null;
    target.mEditpasswordRepeat = null;
  }
}
