/*
 * Third registration screen: it collects email and phone, validates them, fills the
 * RegistrationParcel passed in the intent and sends it through SecurityService. A successful reply
 * without an error flag stores the token, logon name and location in prefs and opens PIN creation;
 * errors go to handleError. onCreate must run first, since it binds views, injects the service and
 * reads the parcel that loadNext changes.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.EmptyTextValidator;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import java.util.regex.Pattern;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Step3Activity extends BaseActivity {

	public static final String ARG_REGISTRATION = "registrationArg";
	@InjectView(R.id.editEmail)
	EditText mEditEmail;
	@InjectView(R.id.editPhone)
	EditText mEditPhone;
	@Inject
	SecurityService mSecurityService;	
	
	private RegistrationParcel registrationArg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step3);
		showHomeAsUp();
		getSupportActionBar().setSubtitle(R.string.enter_your_information);
		// Views are bound before the validator and watcher are attached below, and injection fills
		// mSecurityService, which loadNext uses.
		ButterKnife.inject(this);
		RxLocalApp.from(this).inject(this);
		registrationArg = getIntent().getParcelableExtra(ARG_REGISTRATION);
		EmptyTextValidator emptyValidator = new EmptyTextValidator(getResources()
				.getString(R.string.empty_field_error));
		mEditEmail.setOnEditorActionListener(emptyValidator);
		mEditPhone.setOnEditorActionListener(emptyValidator);
	
		mEditPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
	}
	protected boolean Validate(){
		boolean retValue = true;
		//email
		String email = mEditEmail.getText().toString();
		boolean emailValidation =  Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
	            .matcher(email).matches();
		SetValidation(mEditEmail, emailValidation, getString(R.string.email_address_invalid_error));
		retValue = retValue & emailValidation;
		
		//phone
		boolean phoneValidation = !mEditPhone.getText().toString().equalsIgnoreCase("");
		SetValidation(mEditPhone, phoneValidation, getString(R.string.empty_field_error));
		retValue = retValue & phoneValidation;
		return retValue;
	}
	
	public void loadNext() {
		if(!Validate())
			return;
		
		// The formatting watcher may insert hyphens as the user types, so they are stripped here:
		// 555-123-4567 is sent as 5551234567.
		registrationArg.phoneNumber = mEditPhone.getText().toString().replace("-", "");
		registrationArg.emailAddress = mEditEmail.getText().toString();
		
		// The loading indicator is hidden in both callback branches, so every outcome of the
		// request clears it.
		showLoading();
		mSecurityService.registerAccount(registrationArg.getRegistrationRequest(), new Callback<SecurityPerson>(){

			@Override
			public void success(SecurityPerson securityPerson, Response response) {
				hideLoading();
				// A reply can arrive as success yet carry isError; it goes to the same handler as
				// transport failures.
				if(securityPerson.isError){
					handleError(securityPerson);
					return;
				}					
				finalizeRegistration(securityPerson);				
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideLoading();
				handleError(retrofitError);				
			}});		
	}	
	
	public void finalizeRegistration(SecurityPerson securityPerson){
		RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
		prefs.setSecurityToken(securityPerson.securityToken);
		prefs.setLogonName(securityPerson.logonName);
		prefs.setLocation(securityPerson.location);
		final Intent i = new Intent(this, PinCreateActivity.class);
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.next).setIcon(R.drawable.ic_next);
		MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The Next item is added with Menu.NONE as its id, so every item other than home falls to
		// default and runs loadNext.
		switch(item.getItemId()){
			case android.R.id.home:
				goHome(HomeType.Login);
				break;
			default:
				loadNext();
				break;
		}
		return true;
	}
}
