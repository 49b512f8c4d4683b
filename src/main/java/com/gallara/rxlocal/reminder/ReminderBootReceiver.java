package com.gallara.rxlocal.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// We want to ask the reschedule service to requeue all reminders which may have been
		// deleted after a reboot.
		Intent i = new Intent(context, ReminderRescheduleService.class);
		i.setAction("com.gallara.rxlocal.core.Reminder.ReminderRescheduleService");
		context.startService(i);

	}

}
