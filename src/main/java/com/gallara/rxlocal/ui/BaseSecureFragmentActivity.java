/*
 * Sets up screens that take part in the secure-session checks. SecureActivityProxy is called from
 * onCreate, onPause and onResume, but only while isSecure is true. The navigation, loading and
 * error-display members match those of BaseActivity and use the same shared helpers. The one
 * difference is goHome, which starts the activity and then sets the slide transition itself.
 */
package com.gallara.rxlocal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.AsyncIntefaceUtil;
import com.gallara.util.ErrorDisplayUtil;

import retrofit.RetrofitError;

public class BaseSecureFragmentActivity extends ActionBarActivity implements BaseActivityBehavior {

    /**
     * A subclass must set this to false before this onCreate runs, for example in a field
     * initializer, to skip the proxy. It is also read again on every pause and resume.
     */
    protected boolean isSecure = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy runs after super.onCreate, so the activity is already initialised when it gets
        // control.
        if(isSecure) {
            SecureActivityProxy.onCreate(this);
        }
    }

    @Override
    protected void onPause() {
        if(isSecure) {
            // The proxy is told of the pause before super.onPause runs.
            SecureActivityProxy.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(isSecure) {
            // The proxy runs before super.onResume, so its resume handling comes before the
            // platform's resume steps.
            SecureActivityProxy.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must run after super to replace the default transition with the back slide.
        this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
    }

    protected void goHome(BaseActivity.HomeType homeType) {

        Intent intent;
        // Any value other than MainMenu goes to the login screen, as in BaseActivity.
        switch (homeType) {
            case MainMenu:
                intent = new Intent(this, MainMenuActivity.class);
                break;
            case Login:
            default:
                intent = new Intent(this, LoginActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // This class does not override startActivity, so the platform slide animations are set
        // here, after the start call.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void showLoading() {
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
        // Hiding is passed to the same helper that showLoading uses, with the same fragment
        // manager.
        AsyncIntefaceUtil.hideLoading(getSupportFragmentManager());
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

}
