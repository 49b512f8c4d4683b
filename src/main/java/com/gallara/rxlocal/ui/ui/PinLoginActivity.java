/*
 * Locks the app behind a four-character PIN: txtMaster collects the input while four display
 * fields show one filled circle per character typed. On each edit, onTextChanged redraws the
 * circles, then afterTextChanged submits the text once it is exactly four characters long. A
 * correct PIN clears the lock status in the shared prefs and closes the screen. A wrong one clears
 * the input and counts the attempt, and the second wrong attempt logs the user out. Back presses
 * are ignored, so the screen cannot be dismissed without a PIN or a logout.
 */
package com.gallara.rxlocal.ui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

public class PinLoginActivity extends BaseActivity implements TextWatcher {
	RxLocalPrefs prefs;

	/**
	 * Counts wrong PINs for this screen instance only; it starts at 0 and is never reset, so the
	 * second failure, seen with tryCount already 1, forces logout.
	 */
	int tryCount = 0;

	@InjectView(R.id.txtMaster) EditText txtMaster;
	@InjectView(R.id.editPinChar1) EditText editPinChar1;
	@InjectView(R.id.editPinChar2) EditText editPinChar2;
	@InjectView(R.id.editPinChar3) EditText editPinChar3;
	@InjectView(R.id.editPinChar4) EditText editPinChar4;
	@InjectView(R.id.pin_login_layout) LinearLayout layout;
	
	InputMethodManager imm;

	public PinLoginActivity() {
		TAG = PinLoginActivity.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_login);
		// Binding has to follow setContentView, because the views are looked up in the layout that
		// was just set; the fields are null until this runs.
		ButterKnife.inject(this);

		prefs = RxLocalPrefs.getSharedPrefs(this);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Keeps the soft keyboard shown, since the PIN can only be entered by typing into
		// txtMaster.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
		// The activity is its own watcher, so every edit of txtMaster runs the three TextWatcher
		// callbacks below.
		txtMaster.addTextChangedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logout_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.logout:
			logOut(true);
			break;

		default:
			break;
		}
		// Every selected item is reported as handled, including items that match no case.
		return true;
	}

	@OnClick({R.id.txtMaster, R.id.editPinChar1, R.id.editPinChar2, 
		R.id.editPinChar3, R.id.editPinChar4, R.id.pin_login_layout})
	public void onTouch(View v) {
		// A tap on any PIN field or on the surrounding layout only asks for the keyboard to be
		// shown again for txtMaster.
		showImeKeyboard();
	}
	
	private void showImeKeyboard() {
		imm.showSoftInput(txtMaster, InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void hideImeKeyboard() {
		// HIDE_IMPLICIT_ONLY hides the keyboard only when it was not opened explicitly by the
		// user.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	private void processPin(String pin) {
		if (prefs.isPinValid(pin)) {
			// The lock is cleared in prefs before the screen finishes, keyed by this activity's
			// name as returned by getActivityName.
			RxLocalPrefs.getSharedPrefs(this).setLockStatus(false, getActivityName(this));
			this.finish();
			// Zero for the enter animation plus a fade-out for the exit makes the lock screen fade
			// away over whatever is beneath it.
			overridePendingTransition(0, android.R.anim.fade_out);
			hideImeKeyboard();
			
			RxLocalLogger.log("PIN login successful.");
		} else {
			// Example: on the first wrong PIN tryCount is 0, so the error shows and tryCount
			// becomes 1; the second wrong PIN reaches this branch and logs out.
			if (tryCount == 1) {
				RxLocalLogger.log("Failed PIN login and logout was forced");
				
				// too many tries, error out and logout.
				toastError("FAIL. Logging out.");
				logOut();
			} else {
				RxLocalLogger.log("PIN was incorrect.");

				toastError(R.string.pin_incorrect_error, Toast.LENGTH_SHORT, Gravity.TOP);
				tryCount++;
				
				Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);
				
				// Clearing the text fires the watcher again: onTextChanged blanks all four
				// circles, and afterTextChanged sees length 0, so nothing is submitted.
				txtMaster.setText("");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// do nothing...
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a length of exactly four submits; a fifth character gives length 5 and does not
		// call processPin.
		if (s.length() == 4) {
			processPin(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// do nothing ... 
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: with "12" in txtMaster, the array has length 2, so the first two fields get a
		// circle and the last two are emptied.
		String text = txtMaster.getText().toString();
		String circle = "\u25CF";
		char[] array = text.toCharArray();
		editPinChar1.setText(array.length > 0 ? circle : "");
		editPinChar2.setText(array.length > 1 ? circle : "");
		editPinChar3.setText(array.length > 2 ? circle : "");
		editPinChar4.setText(array.length > 3 ? circle : "");
	}
}
