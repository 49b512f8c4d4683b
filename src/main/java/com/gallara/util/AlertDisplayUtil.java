package com.gallara.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.gallara.rxlocalmobile.R;

/**
 * Shows a message in a dialog with an OK button, as a DialogFragment so it survives rotation.
 */
public class AlertDisplayUtil {
    private static final String TAG = "alert";

    public static void showAlert(Context context, FragmentManager fragmentManager, String title, String message) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putString(AlertFragment.ARG_TITLE, title);
        args.putString(AlertFragment.ARG_MESSAGE, message);
        fragment.setArguments(args);
        // A reply can arrive after the screen saved its state; the alert is still shown then.
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class AlertFragment extends DialogFragment {
        static final String ARG_TITLE = "title";
        static final String ARG_MESSAGE = "message";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString(ARG_TITLE))
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }
    }
}
