/*
 * Shows an incoming reminder's medications as pages, one per PatientReminderMedCollection, looked
 * up through the app's ReminderManager by the id in the intent. When the reminder has no
 * medications, an empty view with a warning is shown, and the pager is still set up. If no
 * reminder matches the id, no adapter is loaded. The single OK menu item, like any selected item,
 * just finishes the activity.
 */
package com.gallara.rxlocal.ui.reminder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.BaseSecureViewPagerActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

public class IncomingReminderActivity extends BaseSecureViewPagerActivity {

	public static final String REMINDER_ID_EXTRA = "reminderId";
	ReminderManager rm;
	Reminder reminder;
	TextView txtDirections;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String reminderId = getIntent().getStringExtra(REMINDER_ID_EXTRA);
		RxLocalApp app = (RxLocalApp)getApplication();
		rm = app.getReminderManager();
		reminder = rm.getById(reminderId);
		// A missing reminder leaves mViewPager and the adapter unset, so loadAdapter, which reads
		// reminder, is only called inside this branch.
		if(reminder != null){
			if(reminder.getTotalMedicationCount() == 0){
				showEmptyView();
				((TextView)findViewById(R.id.emptyTitle)).setText(R.string.no_medications_specified);
				((TextView)findViewById(R.id.emptySubTitle)).setText(R.string.no_reminder_meds_warning);
			}
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			loadAdapter();
		}
	}
	
	private void loadAdapter(){
		mFragmentPagerAdapter = new ReminderMedicationFragmentAdapter(getSupportFragmentManager(), reminder.getMedications());
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// The indicator is linked to the pager only after the pager already has its adapter.
		mTitleIndicator.setViewPager(mViewPager);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi = menu.add(0, 0, 0, R.string.ok).setIcon(R.drawable.ic_check);
		MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		finish();
		return true;
	}
	
	/**
	 * Creates each page fragment on demand in getItem; the list is kept by reference, so page
	 * count and titles follow that same list.
	 */
	private static class ReminderMedicationFragmentAdapter extends FragmentStatePagerAdapter {
		private ArrayList<PatientReminderMedCollection> mReminderMedCollections;

		public ReminderMedicationFragmentAdapter(FragmentManager fm, ArrayList<PatientReminderMedCollection> items) {
			super(fm);
			mReminderMedCollections = items;
		}

		@Override
		public String getPageTitle(int position) {
			return mReminderMedCollections.get(position).getFirstName().toUpperCase();
		}

		@Override
		public Fragment getItem(int position) {
			final ReminderMedicationDetailFragment page = new ReminderMedicationDetailFragment();
			PatientReminderMedCollection medCollection = mReminderMedCollections.get(position);
			final Bundle bundle = new Bundle();
			// Each page gets its collection as a JSON string under the medCollection key, not the
			// object itself.
			bundle.putString("medCollection", medCollection.toJson());
			page.setArguments(bundle);
			return page;
		}

		@Override
		public int getCount() {
			return mReminderMedCollections.size();
		}
	}
}
