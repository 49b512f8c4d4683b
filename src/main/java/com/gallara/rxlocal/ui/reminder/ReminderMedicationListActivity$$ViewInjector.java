/*
 * Binds the ExpandableListView with id android.R.id.list to the activity's mListView, failing at
 * once if the searched source lacks it; reset clears the field back to null.
 */
package com.gallara.rxlocal.ui.reminder;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

public class ReminderMedicationListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity target, Object source) {
    View view;
    view = finder.findById(source, android.R.id.list);
    // Throws when the view is missing, so inject has to be called after the layout holding the
    // list has been set.
    if (view == null) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ExpandableListView) view;
  }

  public static void reset(com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity target) {
    target.mListView = null;
  }
}
