/*
 * Keeps one process-wide list of reminders, loaded from the default shared preferences under the
 * "reminders" key, where each entry of a JSON array is one reminder's own JSON string. Add, Delete
 * and Update arm or cancel the reminder's alarms and change only the in-memory list, so callers
 * must call saveReminders afterwards for the change to last. scheduleNextMonth saves by itself.
 * Matching in Update, Delete and scheduleNextMonth goes through Reminder.equals, which compares
 * ids.
 */
package com.gallara.rxlocal.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class ReminderManager {
	Context context;
	ArrayList<Reminder> reminders;
	SharedPreferences prefs;
	private static ReminderManager instance;
	private static String REMINDER_PREF_KEY = "reminders";
	
	private ReminderManager(Context context) {
		this.context = context;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		loadReminders();
		}

	/**
	 * The context from the first call is kept for the life of the instance, and contexts passed
	 * later are ignored.
	 */
	public static ReminderManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReminderManager(context);
			}
		return instance;
		}

	public void clearAll() {
		reminders = new ArrayList<Reminder>();
		saveReminders();		
	}
	
	private void loadReminders() {
		reminders = new ArrayList<Reminder>();
		
		// With nothing stored, the empty default is not a valid array, so the JSONArray
		// constructor throws and the list stays empty; unreadable stored data ends the same way.
		String remindersJson = prefs.getString(REMINDER_PREF_KEY, "");
		
		try {
			JSONArray reminderJsonArray = new JSONArray(remindersJson);			
			for (int i = 0; i < reminderJsonArray.length(); i++) {				
				reminders.add(Reminder.fromJsonString(reminderJsonArray.getString(i)));
				}
			} catch (JSONException e) {
				reminders = new ArrayList<Reminder>();
				}
		}

	public void saveReminders() {
		JSONArray array = new JSONArray();
		
		for (Reminder r : reminders) {
			array.put(r.toJsonString());
			}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REMINDER_PREF_KEY, array.toString());
		editor.commit();
		}
	
	public void Add(Reminder reminder) {
		reminder.start(context);
		reminders.add(reminder);		
		}
	
	public void Delete(Reminder reminder) {
		reminder.cancel(context);
		reminders.remove(reminder);
		}	
	
	/**
	 * The old alarms are cancelled through the stored copy, because the edited reminder may have
	 * different times or a different repeat type. A reminder whose id is not in the list is
	 * ignored and gets no alarm.
	 */
	public void Update(Reminder reminder) {		
		int position = reminders.indexOf(reminder);

		if (position >= 0) {
			Reminder currentReminder = reminders.get(position);
			currentReminder.cancel(context);
			reminder.start(context);
			reminders.set(position, reminder);
			}
		}
	
	public ArrayList<Reminder> getAll() {
		return reminders;
		}
	
	public void scheduleNextMonth(Context context, Reminder reminder) {
		// Find the stored reminder
		int position = 0;		
		for (int i = 0; i < reminders.size(); i++) {			
			if (reminders.get(i).equals(reminder)) {
				position = i;
				}
			}
		
		Reminder r = reminders.get(position);
		
		// Unschedule reminder
		r.cancel(context);
		
		//Set stored reminder's date to next month		
		Calendar c = Calendar.getInstance();
		// Each stored time moves forward one calendar month, so 9:00 on 15 March becomes 9:00 on
		// 15 April.
		for (int i = 0; i < r.getTimes().size(); i++) {			
			c.setTime(r.getTimes().get(i));			
			c.add(Calendar.MONTH, 1);
			r.getTimes().set(i, c.getTime());
			}
		
		// Reschedule reminder
		r.start(context);
		saveReminders();
		}
	
	/**
	 * Cancelling first means any alarm still set is dropped before the same times are armed again.
	 */
	public void rescheduleAllReminders(Context context) {
		for (Reminder r : reminders) {
			r.cancel(context);
			r.start(context);
			}		
		}

	public Reminder getById(String reminderId) {
		UUID id = UUID.fromString(reminderId);
		return getById(id);
	}
	
	public Reminder getById(UUID id) {
		for(Reminder r : reminders) {
			if (id.equals(r.getId())) {
				return r;
				}
			}

		return null;
		}
	}
