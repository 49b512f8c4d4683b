/*
 * Holds the common behaviour of the app's screens. Forward navigation slides in from the right,
 * and back navigation slides in from the left. The soft keyboard is hidden whenever the screen
 * pauses or stops. Logout wipes the stored preferences and opens the login screen in a fresh task.
 * Loading indicators, alerts and service errors are passed to shared helpers through the support
 * fragment manager.
 */
package com.gallara.rxlocal.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.AlertDisplayUtil;
import com.gallara.util.AsyncIntefaceUtil;
import com.gallara.util.ErrorDisplayUtil;

import retrofit.RetrofitError;

public abstract class BaseActivity extends ActionBarActivity implements BaseActivityBehavior {

    /**
     * Subclasses can overwrite this tag with their own value.
     */
    protected String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The keyboard is hidden before super runs, while the focused view still has a window
        // token.
        hideKeyboard();
        super.onStop();
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must run after super so the slide-out-right transition replaces the default back
        // animation.
        this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    protected void goBack() {
        onBackPressed();
    }

    /**
     * It calls super.startActivity directly rather than the overload below, so only the animations
     * passed in are applied and the default slide is not used.
     */
    public void startActivity(Intent intent, int inAnimation, int outAnimation) {
        super.startActivity(intent);
        this.overridePendingTransition(inAnimation, outAnimation);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every plain startActivity call from a subclass gets the forward slide animation.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * hide the soft keyboard.
     */
    protected void hideKeyboard() {
        // Hides the keyboard only when a view has focus and the input method is accepting text.
        // With no focused view there is no token to pass, so nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getCurrentFocus();
        if (imm.isAcceptingText() && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void hideKeyboard(TextView textView) {
        // Uses the given view's window token, so it works even when that view has no focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
    }

    protected void showKeyboard() {
        // This only sets the window's soft-input mode to visible. It takes effect when the
        // window's input state is next applied, not as an immediate show call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    protected void goHome(HomeType homeType) {

        Intent intent;
        // Any value other than MainMenu, Login included, goes to the login screen.
        switch (homeType) {
            case MainMenu:
                intent = new Intent(this, MainMenuActivity.class);
                break;
            case Login:
            default:
                intent = new Intent(this, LoginActivity.class);
        }
        // CLEAR_TOP finishes the activities above an existing instance of the target, so going
        // home unwinds the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses the platform slide animations instead of the app's own.
        startActivity(intent, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void hideHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void logOut() {
        logOut(false);
    }

    protected void logOut(boolean confirm) {
        // Clear the session and return to the login screen
        if(confirm) {
            final RxLocalApp app = (RxLocalApp)getApplication();
            final ReminderManager rm = app.getReminderManager();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.logout_question_title)
                    .setMessage(R.string.logout_question_message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The yes path clears the reminders, the image cache and the
                            // preferences, in that order. The non-confirm path below clears only
                            // the preferences.
                            rm.clearAll();
                            app.getImageLoader().clearCache();
                            RxLocalPrefs.getSharedPrefs(getApplicationContext()).clear();
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK replaces the whole task with the
                            // login screen, so back cannot return to a screen from the ended
                            // session.
                            i.setFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The login screen fades in, and an exit animation of 0 means the old
                            // screen has none.
                            BaseActivity.this.startActivity(i, android.R.anim.fade_in, 0);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
            builder.show();
        } else {
            RxLocalPrefs.getSharedPrefs(getApplicationContext()).clear();
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseActivity.this.startActivity(i, android.R.anim.fade_in, 0);
            // Finishes this screen after starting the login screen.
            finish();
        }
    }

    protected void SetValidation(TextView tv, boolean isValid, String message) {
        // A null error clears the field's error marker. A non-null message shows it.
        tv.setError(isValid ? null : message);
    }

    protected void SetValidation(TextView tv, boolean isValid, int messageId) {
        SetValidation(tv, isValid, getString(messageId));
    }

    public static String getActivityName(Object o) {

        // Returns the fully qualified name of the runtime class, for example
        // com.gallara.rxlocal.ui.BaseActivity.
        return o.getClass().getName();
    }

    /**
     * Chooses the destination for goHome.
     */
    public enum HomeType {
        Login,
        MainMenu
    }

    @Override
    public void showLoading() {
        // The no-argument form shows the shared loading string resource.
        showLoading(R.string.loading);
    }

    @Override
    public void showLoading(String message) {
        AsyncIntefaceUtil.showLoading(getSupportFragmentManager(), message);
    }

    @Override
    public void showLoading(int message) {
        showLoading(getString(message));
    }

    @Override
    public void hideLoading() {
        AsyncIntefaceUtil.hideLoading(getSupportFragmentManager());
    }

    public void showAlert(String message) {
        // Uses an empty title for alerts that have no title.
        showAlert("", message);
    }

    public void showAlert(String title, String message) {
        // The application context is used, not the activity itself.
        AlertDisplayUtil.showAlert(getApplicationContext(), getSupportFragmentManager(), title, message);
    }

    @Override
    public void handleError(RetrofitError error) {
        ErrorDisplayUtil.handleError(getApplicationContext(), getSupportFragmentManager(), error);
    }

    @Override
    public void handleError(ServiceResult error) {
        ErrorDisplayUtil.handleError(getApplicationContext(), getSupportFragmentManager(), error);
    }

    @Override
    public void handleError(String error) {
        ErrorDisplayUtil.handleError(getApplicationContext(), getSupportFragmentManager(), error);
    }

    protected void toastError(int resId) {
        // Defaults are a long duration at the bottom of the screen.
        toastError(resId, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    protected void toastError(int resId, int duration, int gravity) {
        String message = getString(resId);
        toastError(message, duration, gravity);
    }

    protected void toastError(String message) {
        toastError(message, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    protected void toastError(String message, int duration, int gravity) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the toast_error layout, passing toast_layout_root, if this screen has it, as
        // the parent.
        View layout = inflater.inflate(R.layout.toast_error,(ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast t = new Toast(getApplicationContext());
        // Gravity comes from the caller, and both offsets are zero.
        t.setGravity(gravity, 0, 0);
        t.setDuration(duration);
        t.setView(layout);
        t.show();
    }
}
