package com.gallara.rxlocal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.ui.PinLoginActivity;
import com.gallara.util.RxLocalLogger;

import java.util.Date;

/**
 * Holds lock state in static fields and prefs, so it is shared by every activity that calls these
 * hooks.
 */
public class SecureActivityProxy {
	protected static final String REQUIRE_PIN_AUTH_KEY = "requirePinAuth";
	protected static boolean skipNextPinPrompt = false;

	private static void showPinLogin(Activity activity) {
		Intent i = new Intent(activity, PinLoginActivity.class);
		// SINGLE_TOP with CLEAR_TOP reuses a PIN screen already in the stack instead of opening a
		// second one.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(i);
		activity.overridePendingTransition(android.R.anim.fade_in, 0);
	}

	public static void onCreate(Activity activity) {
	}

	public static void onPause(Activity activity) {
		// set up for a pin login on next resume event
		RxLocalLogger.log("App was paused. Locking.");
		// Every pause records a lock with the pausing activity's name.
		RxLocalPrefs.getSharedPrefs(activity).setLockStatus(true, BaseActivity.getActivityName(activity));
	}

	/**
	 * True only when the lock was recorded more than 5000 ms before now. A quick pause and resume
	 * within 5 seconds skips the prompt.
	 */
	private static boolean getIsRecentlyLocked(Context context) {
		RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(context);
		long now = new Date().getTime();
		long lockedAt = prefs.getLockedTime();
		
		// was the app locked more than 5 seconds ago?
		return now - lockedAt > 5000;
	}

	public static void onResume(Activity activity) {
		// get the locked status
		if (getIsRecentlyLocked(activity)) {
			
			// see if we want to skip showing the pin login display
			if(skipNextPinPrompt) {
				// Consumes the one-time skip: clears the lock and resets the flag, so the next
				// lock prompts again.
				RxLocalPrefs.getSharedPrefs(activity).setLockStatus(false, BaseActivity.getActivityName(activity));
				skipNextPinPrompt = false;
			} else {
				// show pin login
				RxLocalLogger.log("App is resuming and was locked. Presenting PIN login.");
				showPinLogin(activity);
			}
		} else {
			RxLocalLogger.log("App is resuming but was not locked.");
			// A quick return uses up the skip too, so a later lock asks for the PIN.
			skipNextPinPrompt = false;
		}
	}

	public static void skipNextPinPrompt() {
		skipNextPinPrompt = true;
	}
}
