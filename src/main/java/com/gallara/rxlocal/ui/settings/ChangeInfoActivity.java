/*
 * Screen for changing the account email address. Tapping the save menu item asks for the current
 * password through SettingsHelper. saveAndExit then sends a ChangeInformationRequest to
 * SecurityService with the stored security token, that password and the new email. A token flagged
 * as an error, or a network failure, goes to handleError. Any other non-null token replaces the
 * stored token and closes the screen, and a null token shows a generic error.
 */
package com.gallara.rxlocal.ui.settings;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.ChangeInformationRequest;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeInfoActivity extends BaseSecureActivity {

	@InjectView(R.id.editEmail)
	EditText mEditEmail;
	
	@InjectView(R.id.scrollView)
	ScrollView mScrollView;
	
	private static final int MENU_POS_SAVE = 1;
	
	@Inject
	SecurityService securityService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_information);
		
		// Dagger injection has to happen here because saveAndExit later dereferences
		// securityService.
		RxLocalApp.from(this).inject(this);
		
		ButterKnife.inject(this);
	}

	/**
	 * Only a non-null token ends the screen; the new token is saved before finishing so later
	 * requests use it.
	 */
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
		SecurityToken securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
		// An empty field is sent as null rather than as an empty string, so a blank field gives
		// newEmailAddress = null.
		String email = TextUtils.isEmpty(mEditEmail.getText()) ? null : mEditEmail.getText().toString();

		ChangeInformationRequest req = new ChangeInformationRequest();
		req.securityToken = securityToken;
		req.currentPassword = currentPassword;
		req.newEmailAddress = email;
		
		// Both callback paths call hideLoading first, so the indicator is cleared on success and
		// on failure alike.
		showLoading();
		
		Callback<SecurityToken> cb = new Callback<SecurityToken>() {

			@Override
			public void success(SecurityToken securityToken, Response response) {
				hideLoading();
				// A successful response body can itself carry an error flag; a null body falls
				// through to processResult, which reports the unexpected error.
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
		
		securityService.changeInformation(req, cb);
	}
	
	private void getCurrentPassword() {
		SettingsHelper.askCurrentPassword(this, new SettingsHelper.CurrentPasswordListener() {

			@Override
			public void onPasswordEntered(String password) {
				saveAndExit(password);
			}
		});
	}

	/* --------- Menu Stuff ----------- */
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// only creating one menu item to save changes
				
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_POS_SAVE, Menu.NONE, R.string.save).setIcon(R.drawable.ic_check), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
				| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
		
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		/* Save */
		case MENU_POS_SAVE:
		{
			getCurrentPassword();
		}
			break;

		}
	    return true;		
	}
	
}
