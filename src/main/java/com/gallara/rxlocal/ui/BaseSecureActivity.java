package com.gallara.rxlocal.ui;

import android.os.Bundle;

/**
 * Counterpart of BaseSecureFragmentActivity for screens built on BaseActivity: while isSecure is
 * set, the lifecycle hooks of SecureActivityProxy run, so coming back to the app after a while
 * asks for the PIN. Screens used before a PIN exists turn it off with setIsSecure(false).
 */
public abstract class BaseSecureActivity extends BaseActivity {

    protected boolean isSecure = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSecure) {
            SecureActivityProxy.onCreate(this);
        }
    }

    @Override
    protected void onPause() {
        if (isSecure) {
            SecureActivityProxy.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isSecure) {
            SecureActivityProxy.onResume(this);
        }
        super.onResume();
    }

    protected void setIsSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }

    /**
     * The next return to the app after the lock delay skips the PIN prompt once, e.g. when the
     * user leaves to read a code sent by e-mail.
     */
    protected void skipNextPinPrompt() {
        SecureActivityProxy.skipNextPinPrompt();
    }
}
