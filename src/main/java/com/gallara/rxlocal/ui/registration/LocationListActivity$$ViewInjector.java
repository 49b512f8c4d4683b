/*
 * Binds the android.R.id.list ListView of the source to listView, and fails with
 * IllegalStateException if the layout lacks it. reset drops the reference.
 */
package com.gallara.rxlocal.ui.registration;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class LocationListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.registration.LocationListActivity target, Object source) {
    View view;
    view = finder.findById(source, android.R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (ListView) view;
  }

  public static void reset(com.gallara.rxlocal.ui.registration.LocationListActivity target) {
    target.listView = null;
  }
}
