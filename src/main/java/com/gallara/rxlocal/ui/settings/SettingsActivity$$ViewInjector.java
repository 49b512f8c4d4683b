/*
 * Binds the settings ListView of SettingsActivity from the given source and throws an
 * IllegalStateException if the list id is not found. reset drops the reference by setting it to
 * null.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.settings.SettingsActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230850' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
  }

  public static void reset(com.gallara.rxlocal.ui.settings.SettingsActivity target) {
    target.mListView = null;
  }
}
