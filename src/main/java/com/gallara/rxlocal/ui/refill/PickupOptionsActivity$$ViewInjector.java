/*
 * Binds PickupOptionsActivity's view fields to views found by resource id in a source, and clears
 * them again. inject looks up each id through the given Finder, throws IllegalStateException
 * naming the field when a view is absent, and casts each hit to the field's widget type. reset
 * sets the same seventeen fields to null. The activity calls ButterKnife.inject(this) right after
 * setContentView, which reaches inject with the activity as both target and source, so every id
 * must exist in activity_pickup_options.
 */
package com.gallara.rxlocal.ui.refill;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class PickupOptionsActivity$$ViewInjector {
    /**
     * Every field here is required and none has an optional path, so a layout missing any id fails
     * at the first lookup that returns null. Fields assigned before that failure keep their new
     * views, and fields after it are left untouched.
     */
    public static void inject(ButterKnife.Finder finder, final PickupOptionsActivity target, Object source) {
        // One local is reused for all lookups, so each value must be checked and cast before the
        // next findById overwrites it.
        View view;
        view = finder.findById(source, R.id.radioPickup);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230824' for field 'mRadioPickup' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast follows the field's declared type, so a view of another class under this id
        // raises ClassCastException here rather than later in the activity.
        target.mRadioPickup = (RadioButton) view;
        view = finder.findById(source, R.id.radioDelivery);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230825' for field 'mRadioDelivery' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRadioDelivery = (RadioButton) view;
        // The group is bound apart from its two buttons, and the activity registers itself as the
        // group's change listener only after this method returns.
        view = finder.findById(source, R.id.radioGroup);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230823' for field 'mRadioGroup' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mRadioGroup = (RadioGroup) view;
        view = finder.findById(source, R.id.txtEarliest);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230827' for field 'mTxtEarliest' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtEarliest = (TextView) view;
        view = finder.findById(source, R.id.txtPickupTime);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230828' for field 'mTxtPickupTime' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtPickupTime = (TextView) view;
        view = finder.findById(source, R.id.txtDelivery);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230829' for field 'mTxtDelivery' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtDelivery = (TextView) view;
        view = finder.findById(source, R.id.txtDeliveryAddress);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230830' for field 'mTxtDeliveryAddress' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtDeliveryAddress = (TextView) view;
        view = finder.findById(source, R.id.txtCall);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230831' for field 'mTxtCall' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtCall = (TextView) view;
        view = finder.findById(source, R.id.txtPhoneNumber);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230832' for field 'mTxtPhoneNumber' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtPhoneNumber = (TextView) view;
        view = finder.findById(source, R.id.txtInaccuracyWarning);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230833' for field 'mTxtInaccuracyWarning' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtInaccuracyWarning = (TextView) view;
        // The activity steps this flipper in switchLayoutStateTo, so its child order must match
        // index 0 for pickup and index 1 for delivery as used there.
        view = finder.findById(source, R.id.viewFlipper);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230826' for field 'mViewFlipper' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mViewFlipper = (ViewFlipper) view;
        view = finder.findById(source, R.id.txtQuestionsOrComments);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230835' for field 'mTxtQuestionsOrComments' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtQuestionsOrComments = (TextView) view;
        // The activity copies this EditText's text into the refill request's comments when
        // submitting.
        view = finder.findById(source, R.id.comments);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230836' for field 'mComments' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mComments = (EditText) view;
        // The arrow cue and the load error text are shown together when controls are disabled and
        // hidden while a fetch is pending.
        view = finder.findById(source, R.id.imgArrowCue);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230837' for field 'mImgArrowCue' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mImgArrowCue = (ImageView) view;
        view = finder.findById(source, R.id.txtLoadError);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230838' for field 'mTxtLoadError' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtLoadError = (TextView) view;
        view = finder.findById(source, R.id.txtPrescriptionCount);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230839' for field 'mTxtPrescriptionCount' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtPrescriptionCount = (TextView) view;
        view = finder.findById(source, R.id.txtRecentlySubmittedWarning);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230834' for field 'mTxtRecentlySubmittedWarning' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mTxtRecentlySubmittedWarning = (TextView) view;
    }

    /**
     * Nulls every field that inject assigned, dropping the activity's references to its views; any
     * access to them before inject runs again would see null.
     */
    public static void reset(PickupOptionsActivity target) {
        target.mRadioPickup = null;
        target.mRadioDelivery = null;
        target.mRadioGroup = null;
        target.mTxtEarliest = null;
        target.mTxtPickupTime = null;
        target.mTxtDelivery = null;
        target.mTxtDeliveryAddress = null;
        target.mTxtCall = null;
        target.mTxtPhoneNumber = null;
        target.mTxtInaccuracyWarning = null;
        target.mViewFlipper = null;
        target.mTxtQuestionsOrComments = null;
        target.mComments = null;
        target.mImgArrowCue = null;
        target.mTxtLoadError = null;
        target.mTxtPrescriptionCount = null;
        target.mTxtRecentlySubmittedWarning = null;
    }
}
