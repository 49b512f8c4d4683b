/*
 * Binds the two views of ChangeInfoActivity by id from the given source. inject looks up the email
 * field and the scroll view through the Finder and throws an IllegalStateException if either is
 * missing. reset nulls both fields so the activity no longer holds the views.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangeInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.settings.ChangeInfoActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editEmail);
    // A missing required view stops injection here, so mScrollView is never assigned in that case.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230785' for field 'mEditEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditEmail = (EditText) view;
    view = finder.findById(source, R.id.scrollView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230784' for field 'mScrollView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mScrollView = (ScrollView) view;
  }

  public static void reset(com.gallara.rxlocal.ui.settings.ChangeInfoActivity target) {
    target.mEditEmail = null;
    target.mScrollView = null;
  }
}
