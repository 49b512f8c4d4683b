/*
 * Shows one or more prescriptions, received as a parcelable list in the launching intent, as
 * swipeable pages with one detail fragment per prescription, each page titled by its Rx number.
 * onCreate reads the list and binds the pager adapter to the pager and title indicator held by the
 * base class. It falls back to the empty view when the list is null or empty. The action bar
 * offers one item, which opens the reminder editor pre-filled with every prescription in the list.
 */
package com.gallara.rxlocal.ui.refill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.ui.BaseSecureViewPagerActivity;
import com.gallara.rxlocal.ui.reminder.ReminderEditActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

public class PrescriptionDetailActivity extends BaseSecureViewPagerActivity {

    /**
     * Extra key under which callers pass an ArrayList of Prescription parcelables; the list screen
     * uses it when it opens details.
     */
    public static final String PRESCRIPTIONS_INTENT_EXTRA_KEY = "prescriptions";
    private ArrayList<Prescription> prescriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prescriptions = getIntent().getExtras().getParcelableArrayList(PRESCRIPTIONS_INTENT_EXTRA_KEY);

        loadPrescriptions();

        // A missing extra makes getParcelableArrayList return null, so both an absent list and an
        // empty one show the empty view instead of pages.
        if (prescriptions == null || prescriptions.size() == 0) {
            showEmptyView();
        }
    }

    protected void loadPrescriptions() {
        // mFragmentPagerAdapter, mViewPager and mTitleIndicator come from the base class; the
        // indicator is attached after the adapter is set, so it can read the page titles.
        mFragmentPagerAdapter = new PrescriptionFragmentPagerAdapter(this, getSupportFragmentManager(),
                                                                     prescriptions);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTitleIndicator.setViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single item with no id of its own, so a tap on it reaches the default branch of
        // onOptionsItemSelected.
        MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.add_new_reminder)
                    .setIcon(R.drawable.ic_add_alarm),
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    private void toggleForPharmacySoftwareVersion() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            default:
                // Any item other than Up lands here. The new reminder gets one medication
                // collection built from the whole prescription list, not only the page on screen,
                // and is handed to the editor as a JSON string under the add action.
                Reminder newReminder = new Reminder();

                ArrayList<PatientReminderMedCollection> list = new ArrayList<>();
                list.add(new PatientReminderMedCollection(prescriptions));

                newReminder.setMedications(list);

                Intent i = new Intent(this, ReminderEditActivity.class);
                i.putExtra("reminder", newReminder.toJsonString());
                i.setAction("add");
                startActivity(i);
        }
        // Up is also reported as handled, but nothing is done for it here.
        return true;
    }

    private static class PrescriptionFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private Context mContext;
        private ArrayList<Prescription> mPrescriptions;

        public PrescriptionFragmentPagerAdapter(Context context, FragmentManager fm,
                                                ArrayList<Prescription> prescriptions) {
            super(fm);
            this.mPrescriptions = prescriptions;
            this.mContext = context;
        }

        @Override
        public String getPageTitle(int position) {
            // The title indicator shows the Rx number of the prescription at that position.
            return mPrescriptions.get(position).getRxNumber();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made on each request, and the prescription goes into its arguments
            // bundle, so the state pager adapter can recreate the page after destroying it.
            PrescriptionDetailFragment page = new PrescriptionDetailFragment();

            Prescription rx = mPrescriptions.get(position);

            Bundle bundle = new Bundle();
            bundle.putParcelable(PrescriptionDetailFragment.PRESCRIPTION_ARG, rx);
            page.setArguments(bundle);

            return page;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, so an empty list yields no pages.
            return mPrescriptions.size();
        }
    }
}
