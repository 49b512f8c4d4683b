package com.gallara.rxlocal.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.preferences.RxLocalPreferenceActivity;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.UserCredentials;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.registration.StateListActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthUnavailableActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;
import com.gallara.util.deviceInfo.DeviceInfoProvider;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Allows users to log in or register
 *
 */
public class LoginActivity extends BaseActivity implements OnEditorActionListener {

  //region Constants
  private static final String SITE_ID_KEY = "SiteID";
  private static final String REQUIRE_PIN_AUTH_KEY = "requirePinAuth";
  private static final String USERNAME_KEY = "Username";
  private static final String PASSWORD_KEY = "Password";
  private static final String SECURITY_TOKEN_KEY = "SecurityToken";
  private static final String LOGON_NAME_KEY = "LogonName";
  private static final String LOCATION_KEY = "Location";
  private static final int NO_EMAIL_OR_MOBILE_REGISTERED = 101;
  private static final int DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT = 301;
  private static final int DEVICE_NOT_AUTHORIZED_FOR_RECORD = 302;
  private static final int REQ_TERMS_OF_USE = 101;

  private static final int MENU_POS_REGISTER =  1;
  private static final int MENU_POS_FORGOT_USERNAME = 2;
  private static final int MENU_POS_FORGOT_PASS = 3;
  //endregion
  //region Private Fields
  @InjectView(R.id.editUsername) EditText mEditUsername;
  @InjectView(R.id.editPassword) EditText mEditPassword;

  @Inject SecurityService securityService;
  @Inject DeviceInfoProvider mDeviceInfoProvider;

  //endregion
  //region Activity Lifecycle
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //create prefs instance
    RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
    setContentView(R.layout.activity_login);
    ButterKnife.inject(this);
    RxLocalApp.from(this).inject(this);


    
    //allow phone number formatting in the username edit text
    mEditUsername.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    mEditPassword.setOnEditorActionListener(this);
    //if already logged in, move along
    if (prefs.getIsLoggedIn()) {
      loadMainActivity();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    RxLocalApp.from(this).inject(this); // Use the main app's scoped graph to inject into this activity
  }

  @Override
  public void onBackPressed() {
    // Don't call super... this prevents back from this screen
  }

  //endregion

  //region Methods

  /**
   * Loads the main menu activity
   */
  private void loadMainActivity() {
    Intent i = new Intent(this, MainMenuActivity.class);
    //require pin auth
    i.putExtra(REQUIRE_PIN_AUTH_KEY, true);
    startActivity(i, android.R.anim.fade_in, 0);
    finish();
  }

  private void loadDeviceAuthVerifyIdentityActivity() {
    Intent i = new Intent(this, DeviceAuthVerifyIdentityActivity.class);
    startActivity(i);
  }

  private void loadTermsOfUse() {
    Intent i = new Intent(this, TermsOfUseActivity.class);
    startActivityForResult(i, REQ_TERMS_OF_USE);
  }

  private void loadPinCreation() {
    Intent i = new Intent(this, PinCreateActivity.class);
    startActivity(i);
  }

  private void loadDeviceAuthUnavailable() {
    Intent i = new Intent(this, DeviceAuthUnavailableActivity.class);
    startActivity(i);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQ_TERMS_OF_USE:
        if (resultCode == Activity.RESULT_OK) {
          loadPinCreation();
        }
        else {
          logOut();
        }
        break;
    }
  }

  /**
   * Processes the result of a login auth attempt.
   *
   * @param securityPerson a {@link com.gallara.rxlocal.security.SecurityPerson} containing a result. Could be an error
   * or a security token.
   */
  protected void processLoginResult(final SecurityPerson securityPerson) {
    RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
    prefs.setSecurityToken(securityPerson.securityToken);
    prefs.setLogonName(securityPerson.logonName);
    prefs.setLocation(securityPerson.location);
    prefs.setRequiresAcceptanceOfTermsOfUse(securityPerson.requiresAcceptanceOfTermsOfUse);


    if (!securityPerson.isError) {
      if (securityPerson.requiresAcceptanceOfTermsOfUse) {
        loadTermsOfUse();
      }
      else {
        loadPinCreation();
      }
    }
    else {

      if (securityPerson.errorCodes.contains(NO_EMAIL_OR_MOBILE_REGISTERED)) {
        loadDeviceAuthUnavailable();
      }
      else if (securityPerson.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT) ||
               securityPerson.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_RECORD)) {
        loadDeviceAuthVerifyIdentityActivity();
      }
    }

    clear();
  }

  private void clear() {
    mEditUsername.setText(null);
    mEditPassword.setText(null);
    mEditUsername.requestFocus();
  }

  /**
   * Attempts to log the user in.
   */
  public void login() {
    if (validateForm()) {
      showLoading();
      Callback<SecurityPerson> cb = new Callback<SecurityPerson>() {
        @Override
        public void success(SecurityPerson securityPerson, Response response) {
          hideLoading();
          if (!securityPerson.isError ||
              securityPerson.errorCodes.contains(NO_EMAIL_OR_MOBILE_REGISTERED) ||
              securityPerson.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT) ||
              securityPerson.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_RECORD)) {
            processLoginResult(securityPerson);
          }
          else {
            handleError(securityPerson);
          }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
          hideLoading();
          handleError(retrofitError);
        }
      };

      String username = mEditUsername.getText().toString();
      String password = mEditPassword.getText().toString();
      String deviceID = RxLocalPrefs.getSharedPrefs(this).getDeviceId();
      String siteID = null;
      UserCredentials creds = new UserCredentials(username, password, deviceID, siteID);
      securityService.validateCredentials(creds, cb);
    }
  }

  /**
   * Initiates the forgot username or password process.
   */
  public void forgot() {
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    CharSequence[] items = {getString(R.string.username), getString(R.string.password)};

    adb.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
            forgotUsername();
            break;
          case 1:
            forgotPassword();
            break;
        }
        dialog.cancel();
      }
    });
    adb.setNegativeButton(R.string.cancel, null);
    adb.setTitle(R.string.forgot_my_username_or_password);
    adb.show();
  }

  /**
   * Loads the sign up activity
   */
  private void signUp() {
    Intent i = new Intent(this, StateListActivity.class);
    RxLocalLogger.log("Sign Up: Choosing locations");
    startActivity(i);
  }

  /**
   * Loads the forgot password activity
   */
  private void forgotPassword() {
    Intent i = new Intent(this, ForgotActivity.class);
    i.putExtra(ForgotActivity.FORGOT_TYPE_KEY, ForgotActivity.ForgotType.Password);
    startActivity(i);
  }

  /**
   * Load the forgot username activity
   */
  private void forgotUsername() {
    Intent i = new Intent(this, ForgotActivity.class);
    i.putExtra(ForgotActivity.FORGOT_TYPE_KEY, ForgotActivity.ForgotType.Username);
    startActivity(i);
  }

  /**
   * Validates the login form.
   *
   * @return {@code true} if all fields are valid, otherwise {@code false}.
   */
  public boolean validateForm() {
    boolean isAllValid = true;
    boolean isUsernameValid = !mEditUsername.getText().toString().equalsIgnoreCase("");
    SetValidation(mEditUsername, isUsernameValid, getString(R.string.empty_field_error));
    isAllValid = isAllValid & isUsernameValid;
    boolean isPasswordValid = !mEditPassword.getText().toString().equalsIgnoreCase("");
    SetValidation(mEditPassword, isPasswordValid, getString(R.string.empty_field_error));
    isAllValid = isAllValid & isPasswordValid;
    return isAllValid;
  }

  /**
   * Listens for the go/enter key being pressed and takes an action
   * based on it.
   *
   * @param v The view that fired the event
   * @param actionId the action that was taken
   * @param event the event that happened - may be null
   * @return always {@code false}, so the default handling still runs.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean result = false;
    switch (actionId) {
      case EditorInfo.IME_ACTION_GO:
        login();
        break;
    }
    return result;
  }

  @OnClick(R.id.login)
  public void onLoginClick(View v) {
    login();
  }

  @OnClick(R.id.forgot)
  public void onForgotClick(View v) {
    forgot();
  }
  //endregion

  //region Menu Handling
  @Override 
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.login_menu, menu);
    return true;
  }

  public void loadPreferences() {
    Intent i = new Intent(this, RxLocalPreferenceActivity.class);
    startActivity(i);
  }

  @Override 
  /**
   * Handles the menu item selected event
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.register:
        signUp();
        break;
      case R.id.debug_settings:
        loadPreferences();
        break;
    }
    return true;
  }
  //endregion
}
