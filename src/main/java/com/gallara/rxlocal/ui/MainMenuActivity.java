/*
 * Main menu screen: its click handlers log the choice and open the contact, refill, reminder or
 * settings screens. When started with a pickup time extra and the pickup flag not set to false, it
 * shows a dialog with the refill's pickup date and time. It extends BaseSecureActivity and binds
 * the settings button through ButterKnife.
 */
package com.gallara.rxlocal.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.reminder.ReminderListActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainMenuActivity extends BaseSecureActivity {

	/**
	 * Intent extra keys read in onCreate; callers put a time in milliseconds under PickupTime and
	 * a boolean under IsPickup.
	 */
	public static final String INTENT_EXTRA_PICKUP_TIME = "PickupTime";
	public static final String INTENT_EXTRA_IS_PICKUP = "IsPickup";

	private final int MENU_POS_LOGOUT = 4;
	private final int MENU_POS_CHANGE_INFO = 2;
	private final int MENU_POS_CHANGE_STORE = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		setTitle(R.string.template_app_name);
		// Must follow setContentView, since the injector throws if btnSettings cannot be found.
		ButterKnife.inject(this);
		
		getSupportActionBar().hide();
		
		// Defaults of 0 and true mean that with no extras no dialog is shown, and a time alone is
		// enough to show it.
		long pickupTimeMillis = getIntent().getLongExtra(INTENT_EXTRA_PICKUP_TIME, 0);
		boolean isPickup = getIntent().getBooleanExtra(INTENT_EXTRA_IS_PICKUP, true);
		
		if (isPickup && pickupTimeMillis > 0) {
			Date pickupTime = new Date(pickupTimeMillis);
			showPickupTimeAlert(pickupTime);
		}
	}
	
	private void showPickupTimeAlert(Date pickup) {
		// Date and 12-hour time are formatted separately, joined by a space and put into the
		// refill_ready_at string.
		String pickupDate = new SimpleDateFormat("MM/dd/yyyy").format(pickup);
		String pickupTime = new SimpleDateFormat("h:mm a").format(pickup);
		
		String message = String.format(getString(R.string.refill_ready_at), String.format("%s %s", pickupDate, pickupTime));
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.refill_was_submitted))
		.setMessage(
				message
		)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	public void onContactClick(View v) {
		Intent i = new Intent(this, ContactActivity.class);
		RxLocalLogger.log("Contact Us selected on main menu.");
		startActivity(i);

	}

	public void onRefillClick(View v) {
		Intent i = new Intent(this, PatientListActivity.class);
		RxLocalLogger.log("Refills selected on main menu.");
		startActivity(i);
	}

	public void onRemindersClick(View v) {
		RxLocalLogger.log("Reminders selected on main menu.");
		Intent i = new Intent(this, ReminderListActivity.class);
		startActivity(i);
	}

	@OnClick(R.id.btnSettings)
	public void onSettingsClick(View v) {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}
}
