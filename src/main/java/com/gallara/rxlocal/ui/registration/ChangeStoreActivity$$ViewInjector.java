/*
 * Binds the header TextView found by R.id.lblHeader in the given source to lblYourRxInfo, and
 * throws IllegalStateException when it is missing. reset clears the field so the view is no longer
 * held.
 */
package com.gallara.rxlocal.ui.registration;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangeStoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.registration.ChangeStoreActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.lblHeader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230790' for field 'lblYourRxInfo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lblYourRxInfo = (TextView) view;
  }

  public static void reset(com.gallara.rxlocal.ui.registration.ChangeStoreActivity target) {
    target.lblYourRxInfo = null;
  }
}
