/*
 * Binds the PIN login screen's views to its fields and routes taps on them to the activity's touch
 * handler. inject looks up each of six views by resource id through the supplied finder and stores
 * it in the matching field on the target. It also attaches a click listener to each one that
 * forwards to onTouch. reset clears the same six fields. inject must run after the content view
 * exists, because any id it cannot find aborts with an IllegalStateException.
 */
package com.gallara.rxlocal.ui.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class PinLoginActivity$$ViewInjector {
  /**
   * Views are resolved in a fixed order, so if one lookup fails, the fields bound before it stay
   * set and the later ones stay null. The single view variable is reused for every lookup, so each
   * listener is attached to the view that was just found.
   */
  public static void inject(final ButterKnife.Finder finder, final PinLoginActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.txtMaster);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230847' for field 'txtMaster' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast expects an EditText under this id in the layout; any other widget type raises a
    // ClassCastException here.
    target.txtMaster = (EditText) view;
    // All six listeners call the same onTouch and pass it the tapped view, so telling the sources
    // apart would require checking that view.
    view.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(android.view.View p0) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230843' for field 'editPinChar1' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar1 = (EditText) view;
    view.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(android.view.View p0) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230844' for field 'editPinChar2' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar2 = (EditText) view;
    view.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(android.view.View p0) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230845' for field 'editPinChar3' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar3 = (EditText) view;
    view.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(android.view.View p0) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230846' for field 'editPinChar4' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar4 = (EditText) view;
    view.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(android.view.View p0) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.pin_login_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230840' for field 'layout' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.layout = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(android.view.View p0) {
        target.onTouch(p0);
      }
    });
  }

  /**
   * Clears the six fields that inject sets so the activity no longer holds the bound views; the
   * click listeners stay attached to the views themselves.
   */
  public static void reset(PinLoginActivity target) {
    target.txtMaster = null;
    target.editPinChar1 = null;
    target.editPinChar2 = null;
    target.editPinChar3 = null;
    target.editPinChar4 = null;
    target.layout = null;
  }
}
