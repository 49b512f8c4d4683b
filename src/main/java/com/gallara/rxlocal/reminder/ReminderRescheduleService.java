package com.gallara.rxlocal.reminder;

import android.app.IntentService;
import android.content.Intent;

import com.gallara.rxlocal.RxLocalApp;

/**
 * Alarms do not survive a reboot: ReminderBootReceiver starts this service, which schedules every
 * saved reminder again.
 */
public class ReminderRescheduleService extends IntentService {

	public ReminderRescheduleService() {
		super("ReminderRescheduleService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		RxLocalApp.from(this).getReminderManager().rescheduleAllReminders(this);
	}
}
