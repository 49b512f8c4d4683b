package com.gallara.rxlocal.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Marks a field with the given error when the user finishes editing it (the keyboard's action
 * key) while it is empty. The action itself still runs.
 */
public class EmptyTextValidator implements TextView.OnEditorActionListener {
    private final String mErrorMessage;

    public EmptyTextValidator(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        v.setError(v.getText().toString().trim().length() == 0 ? mErrorMessage : null);
        return false;
    }
}
