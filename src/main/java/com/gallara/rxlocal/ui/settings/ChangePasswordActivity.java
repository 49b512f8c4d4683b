/*
 * Screen for setting a new account password. Tapping an options menu item asks for the current
 * password. saveAndExit then checks that both new-password fields match, builds a
 * ChangeInformationRequest with the stored token, the current password and the new password, and
 * sends it through mSecurityService. A token flagged as an error, or a failure, goes to
 * handleError. A valid token is saved and the screen closes, and a null token shows a generic
 * error.
 */
package com.gallara.rxlocal.ui.settings;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.ChangeInformationRequest;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity {

	@InjectView(R.id.editNewPassword)
	EditText mEditNewPassword;
	
	@InjectView(R.id.editNewPasswordRepeat)
	EditText mEditNewPasswordRepeat;
	
	@Inject
	SecurityService mSecurityService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ButterKnife.inject(this);
		
		RxLocalApp.from(this).inject(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// only creating one menu item to save changes
				
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.save).setIcon(R.drawable.ic_check), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
				| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	/**
	 * The only added item has id Menu.NONE, and this handler does not check the id, so any
	 * selected item leads to the password prompt.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		getCurrentPassword();
		return true;
	}
	
	private void processResult(SecurityToken token) {
		if (token != null) {
			RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
			prefs.setSecurityToken(token);
			finish();
		}
		else {
			toastError(R.string.unexpected_error);
		}
	}
	
	public void saveAndExit(String currentPassword) {
		// Validation runs only after the current password has been entered, so a mismatch is
		// reported at that point and nothing is sent.
		if (!validateFields()) {
			toastError(R.string.validation_warning);
			return;
		}
		
		SecurityToken securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
		// Two empty fields pass validation because they match, and the empty value is then sent as
		// null.
		String newPassword = TextUtils.isEmpty(mEditNewPassword.getText()) ? null : mEditNewPassword.getText().toString();

		ChangeInformationRequest req = new ChangeInformationRequest();
		req.securityToken = securityToken;
		req.currentPassword = currentPassword;
		req.newPassword = newPassword;
		
		showLoading();
		
		Callback<SecurityToken> cb = new Callback<SecurityToken>() {

			@Override
			public void success(SecurityToken securityToken, Response response) {
				hideLoading();
				if (securityToken != null && securityToken.isError) {
					handleError(securityToken);
				}
				else {
					processResult(securityToken);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideLoading();
				handleError(retrofitError);
			}
			
		};
		
		mSecurityService.changeInformation(req, cb);
	}
	
	private boolean validateFields() {
		// Compares the raw strings exactly, so "abc" and "abc " do not match; the error is shown
		// on the repeat field only.
		boolean isValid = mEditNewPassword.getText().toString().equals(mEditNewPasswordRepeat.getText().toString());
		SetValidation(mEditNewPasswordRepeat, isValid, R.string.password_match_error);
		return isValid;
	}
	
	private void getCurrentPassword() {
		SettingsHelper.askCurrentPassword(this, new SettingsHelper.CurrentPasswordListener() {

			@Override
			public void onPasswordEntered(String password) {
				saveAndExit(password);
			}
		});
	}
}
