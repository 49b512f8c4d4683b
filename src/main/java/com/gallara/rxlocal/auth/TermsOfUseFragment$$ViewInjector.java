/*
 * Binds a TermsOfUseFragment to its layout. It looks up the web view, the accept button and the
 * cancel button by id in the given source, stores the first two in the fragment's fields, and
 * routes button clicks to onAcceptClick and onCancelClick.
 */
package com.gallara.rxlocal.auth;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class TermsOfUseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TermsOfUseFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.webView);
    // Every view here is required; a missing id aborts binding with IllegalStateException naming
    // the field or method.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.webView + "' for field 'mWebView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mWebView = (WebView) view;
    view = finder.findById(source, R.id.accept);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.accept + "' for field 'mAcceptButton' and method 'onAcceptClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAcceptButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onAcceptClick(p0);
        }
      });
    // The cancel button is not kept in a field; it only receives a click listener.
    view = finder.findById(source, R.id.cancel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + R.id.cancel + "' for method 'onCancelClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCancelClick(p0);
        }
      });
  }

  /**
   * Clears only the two stored fields; the click listeners stay attached to the views.
   */
  public static void reset(TermsOfUseFragment target) {
    target.mWebView = null;
    target.mAcceptButton = null;
  }
}
