/*
 * Binds ForgotActivity's label and text fields to views that the ButterKnife finder looks up in
 * source, and throws IllegalStateException as soon as either id is absent. reset nulls both fields
 * so the activity no longer holds the views.
 */
package com.gallara.rxlocal.ui.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ForgotActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.ui.ForgotActivity target, Object source) {
    View view;
    view = finder.findById(source, com.gallara.rxlocalmobile.R.id.label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230808' for field 'label' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the view with this id is a TextView; a view of any other type throws
    // ClassCastException here.
    target.label = (TextView) view;
    view = finder.findById(source, com.gallara.rxlocalmobile.R.id.text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230809' for field 'text' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.text = (EditText) view;
  }

  public static void reset(com.gallara.rxlocal.ui.ui.ForgotActivity target) {
    target.label = null;
    target.text = null;
  }
}
