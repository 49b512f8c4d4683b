/*
 * Settings menu that lists five entries and opens the matching action when one is tapped. onCreate
 * builds mList, shows it through SectionListItemAdapter and registers the activity as the click
 * listener. onItemClick reads the entry at the clicked position and switches on its item id. That
 * starts the store, info, PIN or password screen, or logs out. The action-bar home button goes
 * back.
 */
package com.gallara.rxlocal.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocal.ui.registration.ChangeStoreActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

public class SettingsActivity extends BaseSecureActivity implements AdapterView.OnItemClickListener {

	@InjectView(R.id.list)
	ListView mListView;
	
	/**
	 * Kept as a field because onItemClick indexes it by position, so its order must match the
	 * adapter's rows.
	 */
	ArrayList<ListItem> mList;
	
	/**
	 * These ids are matched in onItemClick and do not depend on list order; log out has id 1 but
	 * is listed last.
	 */
	private static final int ITEM_LOG_OUT = 1;
	private static final int ITEM_CHANGE_LOCATION = 2;
	private static final int ITEM_CHANGE_INFO = 3;
	private static final int ITEM_CHANGE_PIN = 4;
	private static final int ITEM_CHANGE_PASSWORD = 5;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_settings);
		showHomeAsUp();
		
		ButterKnife.inject(this);
		
		// Insertion order is the display order, so tapping position 4 yields the entry with
		// ITEM_LOG_OUT.
		mList = new ArrayList<ListItem>();
		mList.add(new ListItemEntry(getString(R.string.change_store), ITEM_CHANGE_LOCATION));
		mList.add(new ListItemEntry(getString(R.string.change_info), ITEM_CHANGE_INFO));
		mList.add(new ListItemEntry(getString(R.string.change_pin), ITEM_CHANGE_PIN));
		mList.add(new ListItemEntry(getString(R.string.change_password), ITEM_CHANGE_PASSWORD));
		mList.add(new ListItemEntry(getString(R.string.logout), ITEM_LOG_OUT));
		
		mListView.setAdapter(new SectionListItemAdapter(this, mList));
		mListView.setOnItemClickListener(this);
	}
	
	private void changeInfo() {
		Intent intent = new Intent(this, ChangeInfoActivity.class);
		startActivity(intent);
	}
	
	private void changeLocation() {
		Intent intent = new Intent(this, ChangeStoreActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Asks for confirmation, then clears reminders, the image cache and all shared preferences
	 * before starting LoginActivity with a fade-in.
	 */
	private void logoutDEPRECIATED()
	{
		
		final RxLocalApp app = (RxLocalApp)getApplication();
		final ReminderManager rm = app.getReminderManager();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.logout_question_title)
			.setMessage(R.string.logout_question_message)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					rm.clearAll();
					app.getImageLoader().clearCache();					
					RxLocalPrefs.getSharedPrefs(getApplicationContext()).clear();
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					SettingsActivity.this.startActivity(intent, android.R.anim.fade_in, 0);
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		builder.show();
	}
	
	private void changePin() {
		Intent i = new Intent(this, ChangePinActivity.class);
		startActivity(i);
	}
	
	private void changePassword() {
		Intent i = new Intent(this, ChangePasswordActivity.class);
		startActivity(i);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem item = mList.get(position);		
		
        // Header rows are ignored; only entries carry an item id, which is why the cast to
        // ListItemEntry comes after this check.
        if (!item.isHeader()) {
			ListItemEntry entry = (ListItemEntry)item;
			switch (entry.entryItemId)
			{
				case ITEM_CHANGE_INFO:
					changeInfo();
					break;
				case ITEM_CHANGE_LOCATION:
					changeLocation();
					break;
				case ITEM_LOG_OUT:
					logOut(true);
					break;

				case ITEM_CHANGE_PIN:
					changePin();
					break;
					
				case ITEM_CHANGE_PASSWORD:
					changePassword();
					break;
			}
		}
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				// The switch ends after this case, and every item, home included, is still passed
				// on to the superclass afterwards.
				goBack();
		}
		return super.onOptionsItemSelected(item);
	}

}
