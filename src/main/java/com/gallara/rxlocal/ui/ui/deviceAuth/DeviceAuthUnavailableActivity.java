/*
 * Shows how to contact the pharmacy when device authorization is not available, and opens maps or
 * the dialer when an entry is tapped. On creation it requests contact details from SecurityService
 * using the stored token and device id. The response fills two parallel lists, one of display
 * strings and one of their types, and the first list backs the ListView. A tap reads the type at
 * the same position to choose maps for the address or the dialer for the phone number. OK returns
 * home to login and Up goes back.
 */
package com.gallara.rxlocal.ui.ui.deviceAuth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodResponse;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceAuthUnavailableActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@Inject SecurityService securityService;

	private ListView lvpharmacyContactInfo;
    private TextView tvDisclaimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        showHomeAsUp();

		setContentView(R.layout.activity_device_auth_unavailable);
		// Injection has to come before loadPharmacyContactInfo, which calls securityService.
		RxLocalApp.from(this).inject(this);

        tvDisclaimer = (TextView)findViewById(R.id.unavailableDisclaimer);
        tvDisclaimer.setVisibility(View.INVISIBLE);

		lvpharmacyContactInfo = (ListView)findViewById(R.id.pharmacyContactDetails);
        lvpharmacyContactInfo.setOnItemClickListener(DeviceAuthUnavailableActivity.this);

		loadPharmacyContactInfo();
	}

	private void loadPharmacyContactInfo() {
		showLoading("loading pharmacy contact info...");

		Callback<DeviceAuthPharmacyContactMethodResponse> cb = new Callback<DeviceAuthPharmacyContactMethodResponse>() {
			@Override
			public void success(DeviceAuthPharmacyContactMethodResponse o,
					Response response) {
				hideLoading();
				// An error body shows a fixed contact-info error string rather than any detail
				// from the server.
				if (!o.isError) {
					String name = o.locationName;
					String address = o.address + "\n" + o.city + ", "
							+ o.stateCode + ", " + o.zipCode;

					// The two lists are rebuilt together and kept index-aligned, because each
					// string added is paired with its type and onItemClick relies on that pairing.
					// Example: no phone but an email gives [address, email] with types [Address,
					// Email].
					pharmacyContactInfo = new ArrayList<>();
                    pharmacyContactInfoMetaData = new ArrayList<>();
                    // The address entry is always present and always first; phone and email are
                    // added only when they are non-empty.
                    pharmacyContactInfo.add(name + "\n" + address);
                    pharmacyContactInfoMetaData.add(ContactInfoType.Address);

                    String phone = o.phoneNumber;
                    if (phone != null && ! phone.isEmpty()) {
                        pharmacyContactInfo.add(phone);
                        pharmacyContactInfoMetaData.add(ContactInfoType.Phone);
                    }

					String email = o.emailAddress;
					if (email != null && !email.isEmpty()) {
						pharmacyContactInfo.add(email);
                        pharmacyContactInfoMetaData.add(ContactInfoType.Email);
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<>(
							DeviceAuthUnavailableActivity.this,
							R.layout.list_row_single, R.id.text1,
                            pharmacyContactInfo);
					lvpharmacyContactInfo.setAdapter(adapter);

                    if (o.disclaimer != null && ! o.disclaimer.isEmpty()) {
                        tvDisclaimer.setVisibility(View.VISIBLE);
                        tvDisclaimer.setText(o.disclaimer);
                    }
				} else {
					handleError(getString(R.string.pharmacy_contact_info_error));
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				handleError(retrofitError);
			}
		};

		DeviceAuthPharmacyContactMethodRequest request = new DeviceAuthPharmacyContactMethodRequest();
		request.token = RxLocalPrefs.getSharedPrefs(this)
				.getSecurityToken();
		// The device id is set on the token after the token has been assigned to the request, so
		// the request carries it.
		request.token.deviceId = RxLocalPrefs.getSharedPrefs(this).getDeviceId();

		securityService.getDeviceAuthContactInfo(request, cb);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ok_button_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		case R.id.ok:
            goHome(HomeType.Login);
            break;
        case android.R.id.home:
            goBack();
            break;
		}

		// Every item is reported as handled, including items that match no case.
		return true;
	}

    private void showPharmacyInDialer(String pharmacyPhone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The phone text goes into a tel URI unchanged; ACTION_DIAL opens the dialer with the
        // number filled in but does not place the call.
        intent.setData(Uri.parse("tel:" + pharmacyPhone));
        startActivity(intent);
    }

    private void showPharmacyInMaps(String pharmacyAddress) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // geo:0,0 with a q parameter asks a maps app to search for the encoded address text rather
        // than to show a fixed coordinate.
        intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(pharmacyAddress)));
        startActivity(intent);
    }

    /**
     * Tags each list row with the action that a tap on it should take.
     */
    private enum ContactInfoType {
        Address,
        Phone,
        Email
    }

    private ArrayList<String> pharmacyContactInfo;
    /**
     * Index-aligned with pharmacyContactInfo; both lists are null until the service answers.
     */
    private ArrayList<ContactInfoType> pharmacyContactInfoMetaData;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Email rows match no case, so tapping one does nothing. Any exception, such as
        // ActivityNotFoundException when no app can handle the intent, is caught and ignored.
        try {
            switch (pharmacyContactInfoMetaData.get(position)) {
                case Address:
                    showPharmacyInMaps(pharmacyContactInfo.get(position));
                    break;
                case Phone:
                    showPharmacyInDialer(pharmacyContactInfo.get(position));
                    break;
            }
        } catch (Exception ex) {

        }
    }
}
