/*
 * Binds the activity's mListView field. inject looks up the platform list id in the given source,
 * throws IllegalStateException when that view is absent, and casts what it finds to
 * ExpandableListView; reset sets the field back to null.
 */
package com.gallara.rxlocal.ui.refill;

import android.view.View;

import butterknife.ButterKnife;

public class PrescriptionListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.refill.PrescriptionListActivity target, Object source) {
    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (android.widget.ExpandableListView) view;
  }

  public static void reset(com.gallara.rxlocal.ui.refill.PrescriptionListActivity target) {
    target.mListView = null;
  }
}
