/*
 * Connects MainMenuActivity's settings button to onSettingsClick, throwing IllegalStateException
 * when btnSettings is not in the layout.
 */
package com.gallara.rxlocal.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class MainMenuActivity$$ViewInjector {
  /**
   * Needs the layout already set, because the button is looked up in source.
   */
  public static void inject(ButterKnife.Finder finder, final MainMenuActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.btnSettings);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230818' for method 'onSettingsClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onSettingsClick(p0);
        }
      });
  }

  /**
   * Empty, since inject keeps no view references to clear.
   */
  public static void reset(MainMenuActivity target) {
  }
}
