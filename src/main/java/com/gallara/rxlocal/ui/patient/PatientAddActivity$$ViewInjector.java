/*
 * Binds three EditText fields of PatientAddActivity to views found by id. The views are looked up
 * in an arbitrary source through a ButterKnife Finder. reset clears the same three fields.
 */
package com.gallara.rxlocal.ui.patient;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class PatientAddActivity$$ViewInjector {
  /**
   * The Finder lets the same lookup work whatever kind of object source is. Each view is cast to
   * EditText and stored on target.
   */
  public static void inject(ButterKnife.Finder finder, final PatientAddActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editLastName);
    // A missing required view aborts injection with an exception, so a field is never left
    // silently null.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230791' for field 'mEditLastName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditLastName = (EditText) view;
    view = finder.findById(source, R.id.editRxNumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230792' for field 'mEditRxNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditRxNumber = (EditText) view;
    view = finder.findById(source, R.id.editDateOfBirth);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230793' for field 'mEditDateOfBirth' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditDateOfBirth = (EditText) view;
  }

  /**
   * Drops the three view references so target no longer holds them.
   */
  public static void reset(PatientAddActivity target) {
    target.mEditLastName = null;
    target.mEditRxNumber = null;
    target.mEditDateOfBirth = null;
  }
}
