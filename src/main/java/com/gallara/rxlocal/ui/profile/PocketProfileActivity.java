/*
 * Shows one patient's profile as swipeable pages. On creation it reads the patient ID from the
 * launching intent, injects its members and requests the profile from the patient service with the
 * stored security token. When the profile arrives, it becomes a pager adapter with one list page
 * per valid property type, wired to the inherited view pager and title indicator. The adapter is a
 * static nested class, so it reaches the activity's call listener through a static field that
 * onCreate sets before any page is built.
 */
package com.gallara.rxlocal.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.profile.PocketProfile;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.contract.patient.PocketProfileRequest;
import com.gallara.rxlocal.service.contract.patient.PocketProfileResult;
import com.gallara.rxlocal.ui.BaseSecureViewPagerActivity;
import com.gallara.util.ListProperty;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PocketProfileActivity extends BaseSecureViewPagerActivity {
    /**
     * Intent extra key under which callers must pass the patient ID; onCreate reads it
     * unconditionally.
     */
    public static final String ARG_PATIENT_ID = "PatientID";

    private String mPatientId;
    private PocketProfile mProfile;
    /**
     * Static so the static adapter can hand it to prescriber pages; it is replaced on each
     * onCreate.
     */
    private static AdapterView.OnItemClickListener mCallOnSelectedListener;

    @Inject
    PatientService mPatientService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPatientId = getIntent().getExtras().getString(ARG_PATIENT_ID);

        showHomeAsUp();

        // Must run before loadProfile, which calls mPatientService; without injection that field
        // stays null.
        RxLocalApp.from(this).inject(this);

        // Opens the dialer with the selected prescriber's number.
        mCallOnSelectedListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListProperty item = (ListProperty) parent.getItemAtPosition(position);
                // A value of 5551234 becomes "tel:5551234"; ACTION_DIAL only opens the dialer with
                // the number filled in, it does not place the call.
                String number = String.format("tel:%s", item.getValue().toString());
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(number));
                PocketProfileActivity.this.startActivity(callIntent);
            }
        };

        loadProfile();
    }

    private void loadProfile() {
        PocketProfileRequest req = new PocketProfileRequest();
        req.securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
        req.patientId = mPatientId;

        // Every path through the callback below calls hideLoading, so the indicator is cleared on
        // success, on a reported error and on a transport failure.
        showLoading();

        mPatientService.getPocketProfile(req, new Callback<PocketProfileResult>() {
            @Override
            public void success(PocketProfileResult result, Response response) {

                hideLoading();
                // A response can arrive but still carry an error flag; it is then handled as an
                // error and no pages are built.
                if (result.isError) {
                    handleError(result);
                } else {
                    setProfile(result.profile);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    private void setProfile(PocketProfile profile) {
        mProfile = profile;

        // Rebuilding the adapter from the new profile and reattaching the indicator makes the tabs
        // match the profile's valid property types.
        mFragmentPagerAdapter = new ProfileFragmentPagerAdapter(this,
                getSupportFragmentManager(), mProfile);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTitleIndicator.setViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        goBack();
        return true;
    }

    /**
     * Pages follow the profile's valid property type list, so the page count, titles and contents
     * all index into that same list.
     */
    private static class ProfileFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private PocketProfile mProfile;
        private ArrayList<PocketProfile.ProfilePropertyType> mValidPropertyList;
        private Context mContext;

        public ProfileFragmentPagerAdapter(Context context, FragmentManager fm, PocketProfile profile) {
            super(fm);
            mProfile = profile;
            mContext = context;

            mValidPropertyList = mProfile.getValidPropertyTypeList();
        }

        @Override
        public String getPageTitle(int position) {
            int resId = mValidPropertyList.get(position).getDescriptionResId();

            return mContext.getString(resId);
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<ListProperty> data = null;
            boolean isHorizontal = false;
            ProfileListFragment listFrag = new ProfileListFragment();
            Bundle bundle = new Bundle();

            PocketProfile.ProfilePropertyType type = mValidPropertyList.get(position);

            // For valid types [Prescriber, Allergen], position 1 gives the allergen list with
            // isHorizontal true; only prescriber pages get the dial listener.
            switch (type) {

                case Prescriber:
                    data = mProfile.getPrescriberPropertyList();
                    listFrag.setOnItemClickListener(mCallOnSelectedListener);
                    break;

                case Medications:
                    data = mProfile.getPrescriptionPropertyList();
                    break;

                case Allergen:
                    isHorizontal = true;
                    data = mProfile.getAllergenPropertyList();
                    break;

                case Insurance:
                    isHorizontal = true;
                    data = mProfile.getInsurancePropertyList();
                    break;

                default:
                    // Any other type gets an empty list, so the page still builds but shows no
                    // rows.
                    data = new ArrayList<ListProperty>();
                    break;
            }

            // These keys, "data" and "isHorizontal", are what the list fragment receives as its
            // arguments.
            bundle.putParcelableArrayList("data", data);
            bundle.putBoolean("isHorizontal", isHorizontal);
            listFrag.setArguments(bundle);

            return listFrag;
        }

        @Override
        public int getCount() {
            return mValidPropertyList.size();
        }
    }
}
