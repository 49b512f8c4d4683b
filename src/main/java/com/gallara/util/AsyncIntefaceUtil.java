package com.gallara.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows and hides the modal "loading" indicator while a service call runs.
 */
public class AsyncIntefaceUtil {
    private static final String TAG = "loading";

    public static void showLoading(FragmentManager fragmentManager, String message) {
        // A second call replaces the message rather than stacking indicators.
        hideLoading(fragmentManager);

        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(LoadingFragment.ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static void hideLoading(FragmentManager fragmentManager) {
        // Runs a pending show first, so a hide right after a show finds the indicator.
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static class LoadingFragment extends DialogFragment {
        static final String ARG_MESSAGE = "message";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getArguments().getString(ARG_MESSAGE));
            return dialog;
        }
    }
}
