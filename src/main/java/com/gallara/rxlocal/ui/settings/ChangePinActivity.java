/*
 * Screen that stores a new local PIN in RxLocalPrefs, with no server call. Both fields are capped
 * at four characters. Completing the first field moves focus to the repeat field. Completing the
 * repeat field, or tapping the next menu item, calls savePin, which saves and closes only when
 * validateForm finds a non-empty PIN and an identical repeat. Pressing back asks for confirmation
 * before leaving.
 */
package com.gallara.rxlocal.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

public class ChangePinActivity extends BaseSecureActivity {

	@InjectView(R.id.editPin)
	EditText mEditPin;
	
	@InjectView(R.id.editPinRepeat)
	EditText mEditPinRepeat;
	
	/**
	 * Serves both as the input limit and as the length that triggers the automatic focus move and
	 * save.
	 */
	private final int MAX_PIN_LENGTH = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_pin);
		
		ButterKnife.inject(this);
		
		mEditPin = (EditText) findViewById(R.id.editPin);
		// LengthFilter rejects input past four characters, so the watcher's length check can reach
		// exactly four but never go past it.
		mEditPin.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_PIN_LENGTH)});
		mEditPin.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// no op
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// no op
			}

			@Override
			public void afterTextChanged(Editable s) {
				// move on to the repeat field once the PIN is complete
				if (s.length() == MAX_PIN_LENGTH) {
					mEditPinRepeat.requestFocus();
				}
			}
			
		});
		
		mEditPinRepeat = (EditText) findViewById(R.id.editPinRepeat);
		mEditPinRepeat.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAX_PIN_LENGTH)});
		mEditPinRepeat.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//no op
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// no op
			}

			@Override
			public void afterTextChanged(Editable s) {
				// save automatically once the repeated PIN is complete
				if (s.length() == MAX_PIN_LENGTH) {
					// If the fourth character of the repeat does not match, validation marks the
					// field and the screen stays open.
					savePin();
				}
			}
			
		});
	}
	
	
	
	private boolean validateForm() {
		boolean isAllValid = true;
		
		String pinText = mEditPin.getText().toString();
		// Only an empty string fails here; any non-empty value, even one shorter than four
		// characters, counts as a PIN.
		boolean hasPin = !pinText.equalsIgnoreCase("");
		SetValidation(mEditPin, hasPin, getString(R.string.empty_field_error));
		isAllValid &= hasPin;
		
		// Both checks always run, so each field shows its own state; for PIN "12" and repeat "13",
		// only the repeat field is marked.
		boolean isPinRepeatValid = mEditPinRepeat.getText().toString().equalsIgnoreCase(pinText);
		SetValidation(mEditPinRepeat, isPinRepeatValid, getString(R.string.pin_match_error));
		isAllValid &= isPinRepeatValid;
		
		return isAllValid;
	}
	
	/**
	 * Back does not close the screen directly; only the dialog's yes button calls finish, and no
	 * just dismisses the dialog.
	 */
	public void onBackPressed() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(R.string.cancel).setMessage(R.string.cancel_change_pin)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel();
					}
				})
				.setNegativeButton(R.string.no, null);
		alert.show();
	}
	
	private void cancel() {
		finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// only creating one menu item to move to the next activity
				
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.next).setIcon(R.drawable.ic_next), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
				| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
		
	}



	public boolean onOptionsItemSelected(MenuItem item) {
		savePin();
	    
		return true;		
	}
	
	private void savePin() {
		if (validateForm()) {
			RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
			prefs.setPinNumber(mEditPin.getText().toString());
			finish();
		}
	}
	
}
