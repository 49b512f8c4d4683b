/*
 * Finds the PIN field and the repeat-PIN field of ChangePinActivity in the source and assigns
 * them. It raises an IllegalStateException when either id yields no view, and reset sets both
 * fields back to null.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangePinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.settings.ChangePinActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editPin);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230788' for field 'mEditPin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPin = (EditText) view;
    // Looked up only after mEditPin has been found and assigned.
    view = finder.findById(source, R.id.editPinRepeat);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230789' for field 'mEditPinRepeat' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPinRepeat = (EditText) view;
  }

  public static void reset(com.gallara.rxlocal.ui.settings.ChangePinActivity target) {
    target.mEditPin = null;
    target.mEditPinRepeat = null;
  }
}
