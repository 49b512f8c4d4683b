/*
 * Lets the user choose a PIN of up to four characters, typed twice. Filling the first field moves
 * focus to the second. Filling the second field, or choosing the Next menu item, checks that the
 * first field is non-empty and that both match. It then saves the PIN, marks the user as logged in
 * and starts the main menu in a fresh task. Back is ignored, so the user leaves the screen only by
 * completing this flow.
 */
package com.gallara.rxlocal.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

/**
 * Activity where the user creates a pin
 *
 */
public class PinCreateActivity extends BaseSecureActivity {

  /**
   * Caps both fields through LengthFilter, and is also the length that triggers the focus move and
   * the automatic submit.
   */
  private final int MAX_PIN_LENGTH = 4;

  protected EditText editPin;
  protected EditText editPinRepeat;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Secure mode is cleared before super.onCreate runs and is turned back on only after a PIN is
    // saved, just before finish.
    setIsSecure(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pin_create);
    editPin = (EditText) findViewById(R.id.editPin);
    editPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PIN_LENGTH)});
    editPin.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() == MAX_PIN_LENGTH) {
          // editPinRepeat is assigned further down in onCreate, before any typing can fire this
          // watcher, so it is non-null here.
          editPinRepeat.requestFocus();
        }
      }
    });
    editPinRepeat = (EditText) findViewById(R.id.editPinRepeat);
    editPinRepeat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PIN_LENGTH)});
    editPinRepeat.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() == MAX_PIN_LENGTH) {
          // Submits automatically once the repeat field reaches four characters; with fewer, for
          // example three digits, the user must choose the menu item. If validation fails, the
          // user stays on the screen with the field errors shown.
          savePinAndLogin();
        }
      }
    });
    editPin.requestFocus();
    showKeyboard();
  }

  private boolean validateForm() {
    boolean allFormValid = true;
    String pinText = editPin.getText().toString();
    boolean isPinValid = !pinText.equalsIgnoreCase("");
    SetValidation(editPin, isPinValid, getString(R.string.empty_field_error));
    allFormValid = allFormValid && isPinValid;
    // The comparison ignores case; an empty repeat matches an empty PIN, but the form still fails
    // because the PIN check already failed.
    boolean isPinRepValid = editPinRepeat.getText().toString().equalsIgnoreCase(pinText);
    SetValidation(editPinRepeat, isPinRepValid, getString(R.string.pin_match_error));
    allFormValid = allFormValid && isPinRepValid;
    return allFormValid;
  }

  private void savePinAndLogin() {
    if (validateForm()) {
      RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
      // saves the pin
      prefs.setPinNumber(editPin.getText().toString());
      // marks the login flag as true so that even if the app
      // closes, the user will remain in a logged in state.
      prefs.setIsLoggedIn(true);
      Intent i = new Intent(this, MainMenuActivity.class);
      // clears the activity stack - won't go back to login, etc.
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(i);
      setIsSecure(true);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // don't call super - this prevents the user from backing to the login screen
  }

  @Override 
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem next = menu.add(0, 0, 0, R.string.next).setIcon(R.drawable.ic_next);
    MenuItemCompat.setShowAsAction(next, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    return true;
  }
  @Override 
  public boolean onOptionsItemSelected(MenuItem item) {
    // The item id is not checked, so selecting the single Next item submits the form.
    savePinAndLogin();
    return true;
  }

}
