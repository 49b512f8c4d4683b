/*
 * Handles each reminder alarm by reading the reminder id from the intent and looking the reminder
 * up through the application's ReminderManager. If the reminder has been deleted, it shows a
 * toast. Otherwise monthly reminders, which Reminder arms as single alarms, are armed again for
 * the next month, and then a notification is posted whose tap opens IncomingReminderActivity with
 * that id.
 */
package com.gallara.rxlocal.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.ui.reminder.IncomingReminderActivity;
import com.gallara.rxlocalmobile.R;

public class ReminderReceiver extends BroadcastReceiver {
	NotificationManager nm;
	ReminderManager rm;
	
	@Override
	public void onReceive(Context context, Intent intent) {
				
		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		RxLocalApp app = (RxLocalApp)context.getApplicationContext();
		rm = app.getReminderManager();
		
		String reminderId = intent.getExtras().getString(Reminder.REMINDER_ID_INTENT_EXTRA);
		if (reminderId != null && reminderId.length() != 0) {
			Reminder r = rm.getById(reminderId);
			if (r == null) {
				Toast.makeText(context, "That reminder no longer exists.", Toast.LENGTH_LONG).show();
				} else {
					rescheduleAsNeeded(context, r);
					createNotification(context, reminderId);
					}
			}						
		}
	
	/**
	 * Daily and weekly alarms repeat by themselves and one-time alarms need nothing more, so only
	 * monthly reminders are rearmed here.
	 */
	private void rescheduleAsNeeded(Context context, Reminder reminder) {
		// Perform rescheduling tasks that are based on reminder properties
		if (reminder.getRepeatType() == RepeatType.MONTHLY) {
			rm.scheduleNextMonth(context, reminder);
			}						
		}

	private void createNotification(Context context, String reminderId) {
		CharSequence title = context.getString(R.string.reminder_title);
		CharSequence message = "Tap to see the details.";
		
		Intent notificationIntent = new Intent(context, IncomingReminderActivity.class);
		// The action is unique per reminder so each pending intent stays distinct
		
		notificationIntent.putExtra("reminderId", reminderId);
		notificationIntent.setAction("actionstring" + reminderId);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notif = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(message)
				.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(message)
				.setContentIntent(contentIntent).build();
		notif.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		// Assigning the flags replaces any the builder set. FLAG_INSISTENT repeats the sound until
		// the user responds, and FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notif.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;	
		
		// Because the id is always 1, a newer reminder replaces any reminder notification still
		// showing.
		nm.notify(1, notif);				
		}
}
