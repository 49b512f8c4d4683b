package com.gallara.rxlocal.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.gallara.rxlocalmobile.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Reminder {
	UUID id;
	ArrayList<Date> mTimes;
	ArrayList<Integer> mDays;
	ArrayList<PatientReminderMedCollection> mPatientMedications;
	RepeatType mRepeatType;
	Date mOnceDate;
	int dayOfMonth;
	public static final String REMINDER_ID_INTENT_EXTRA = "reminderID";
	
	public Reminder() {
		id = UUID.randomUUID();
		mTimes = new ArrayList<Date>();
		mTimes.add(new Date());
		mDays = new ArrayList<Integer>();
		mPatientMedications = new ArrayList<PatientReminderMedCollection>();
		mRepeatType = RepeatType.ONCE;
		mOnceDate = Calendar.getInstance().getTime();
	}
	
	private PendingIntent getPendingIntent(Context context, Date date, int index) {
		Intent alarmIntent = new Intent(context, ReminderReceiver.class);	    		   		

		// Alarms are told apart by action and data, not extras, and the request code is fixed, so
		// the id in the URI and the id plus index in the action give every scheduled time of every
		// reminder its own alarm.
		alarmIntent.setData(Uri.parse("custom://" + id));
		alarmIntent.setAction(id.toString() + Integer.toString(index));
		alarmIntent.putExtra(REMINDER_ID_INTENT_EXTRA, id.toString());
		
	    // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes its extras, so
	    // scheduling again replaces the alarm instead of adding another.
	    return PendingIntent.getBroadcast(context, 31337, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Returns one entry per alarm, in the order that start() and cancel() number them. WEEKLY
	 * gives days times times entries, day-major; the other types give one per time.
	 */
	private ArrayList<Date> getSchedulingTimes() {
		ArrayList<Date> scheduledTimes = new ArrayList<Date>();		
		Calendar now = Calendar.getInstance();
		Calendar once = Calendar.getInstance();
		Calendar time = Calendar.getInstance();

		switch(mRepeatType) {
		case ONCE:
			// Only the date part of mOnceDate is used; each hour and minute comes from mTimes.
			once.setTime(mOnceDate);				
			
			for (Date date : mTimes) {
				Calendar newDate = Calendar.getInstance();
				time.setTime(date);
				newDate.set(once.get(Calendar.YEAR), once.get(Calendar.MONTH), once.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
				scheduledTimes.add(newDate.getTime());			
			}
			break;
			
		case DAILY:			
			for(Date date : mTimes) {	
				// A time that has already passed, today or on an earlier day, moves on a day at a
				// time until it is ahead. The Date in mTimes is changed in place, so the change is
				// saved with the reminder.
				while (now.getTime().after(date)) {
					date.setDate(date.getDate() + 1);
				}
				scheduledTimes.add(date);
			}
			break;
		case WEEKLY:
			for (Integer i : mDays) {
				int dayOfWeek = i;
				
				for(Date date : mTimes) {	
					time.setTime(date);
				
					// set value to selected date					
					Calendar cal = Calendar.getInstance();
					
				    // set value to selected time
				    cal.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
				    cal.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
				    cal.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
				    cal.set(Calendar.SECOND, 0);
	
				    // while before current time
				    while(now.after(cal)) {
				    	cal.add(Calendar.WEEK_OF_YEAR, 1);
					}
				    
					scheduledTimes.add(cal.getTime());
				}								
			}
			
			break;
		case MONTHLY:			
			Calendar cal = Calendar.getInstance();
		
			// set day of the month to the desired day
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			// is our desired day in the future or present?
			if (now.get(Calendar.DAY_OF_MONTH) > dayOfMonth) {
				// our sched date is in the past, so schedule for next month			
				cal.add(Calendar.MONTH, 1);				
			}
			
			// Every time shares the same day, and only hour and minute are copied from it.
			for (Date t : mTimes) {
				// set the time for the day we already found
				cal.set(Calendar.HOUR_OF_DAY, t.getHours());
				cal.set(Calendar.MINUTE, t.getMinutes());
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				
				// a time already passed today, or just firing, goes to the same day next month
				Calendar fire = (Calendar) cal.clone();
				if (!fire.after(now)) {
					fire.add(Calendar.MONTH, 1);
				}
				// add it to our list
				scheduledTimes.add(fire.getTime());
			}
			break;
		}
		
		return scheduledTimes;
	}
	
	private void schedule(Context context, Date date, int index) {
        // We want the alarm to go off at the time we resolved earlier.
		PendingIntent pendingIntent = getPendingIntent(context, date, index);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);				
	}
	
	/**
	 * The interval counts from the first fire time, so a weekly alarm keeps the weekday found in
	 * getSchedulingTimes().
	 */
	private void scheduleRepeating(Context context, Date date, long interval, int index) {
        // We want the alarm to go off at the time we resolved earlier.
		PendingIntent pendingIntent = getPendingIntent(context, date, index);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		am.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), interval, pendingIntent);						
	}

	/**
	 * Schedules all times that this reminder should be fired. If you have already scheduled this reminder, 
	 * you should call cancel() before calling this method again.
	 */
	public void start(Context context) {
		int index = 0;
		
		// ONCE and MONTHLY use one-shot alarms, and MONTHLY is set again by the receiver after it
		// fires. DAILY and WEEKLY repeat through AlarmManager.
		switch(mRepeatType) {
			case ONCE:
				for(Date date : getSchedulingTimes()) {
					schedule(context, date, index);
					index++;
				}
				break;
			case DAILY:
				for (Date date : getSchedulingTimes()) {					
					scheduleRepeating(context, date, AlarmManager.INTERVAL_DAY, index);
					index++;
				}
				break;
			case WEEKLY:
				for (Date date : getSchedulingTimes()) {					
					scheduleRepeating(context, date, AlarmManager.INTERVAL_DAY * 7, index);
					index++;
				}
				break;
			case MONTHLY:
				for (Date date : getSchedulingTimes()) {					
					schedule(context, date, index);
					index++;
				}
				break;
		}		
	}
	
	/**
	 * Breaks the schedule of this reminder
	 */
	public void cancel(Context context) {
		// The alarms are found again by rebuilding the same id plus index actions. Because of
		// that, it must run while mTimes and mDays still hold as many entries as when start() ran.
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		int index = 0;
		
		for (Date date : getSchedulingTimes()) {			
			am.cancel(getPendingIntent(context, date, index));
			index++;
		}		
	}
	
	/**
	 * Returns object represented as JSON string
	 */
	public String toJsonString() {
		// Field names are the stored JSON keys, so renaming a field loses its value in reminders
		// already saved.
		return new Gson().toJson(this, this.getClass());
	}
	
	/**
	 * Instantiates reminder object from JSON string
	 */
	public static Reminder fromJsonString(String json) {		
		return new Gson().fromJson(json, Reminder.class);		
	}			
	
	/**
	 * Two reminders are equal when their ids match. ReminderManager's indexOf, remove and lookups
	 * depend on this.
	 */
	@Override
	public boolean equals(Object o) {
		boolean success = false;
		
		if (o == this) {
			success = true;
		} else if (o == null || o.getClass() != this.getClass()) {
			success = false;
		} else {
			Reminder other = (Reminder)o;
			if (other.getId().equals(this.id)) {
				success = true;
				}
			}
		return success;
	}
	
	/**
	 * Returns a string suitable for display in a UI describing this reminder
	 */
	public CharSequence getRepeatDescription(Context context) {
		StringBuilder desc = new StringBuilder();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
		
		switch(mRepeatType) {
		case ONCE:
			desc.append(context.getString(R.string.once));
			desc.append(String.format(" on %s", formatter.format(mOnceDate)));
			break;
		case DAILY:
			desc.append(context.getString(R.string.daily));
			break;
		case WEEKLY:
			// The day letters sit at even offsets, so day d in 0..6 is the character at d * 2. For
			// example, 3 bolds the "W" at offset 6.
			SpannableString selectedDaysSpannable = new SpannableString("S M T W T F S");
			for (int i = 0; i < mDays.size(); i++)
			{
				selectedDaysSpannable.setSpan(new StyleSpan(Typeface.BOLD), mDays.get(i) * 2, mDays.get(i) * 2 + 1, 0);							
			}
			// The styled span is returned directly and desc is not used.
			return selectedDaysSpannable;			
		case MONTHLY:			
			desc.append(String.format("Monthly on the %d%s", dayOfMonth, getDayOfMonthSuffix(dayOfMonth)));
			break;
		}
		
		return desc;
	}
	
	/**
	 * Returns a description of medications covered by this reminder
	 */
	public String getMedicationsDescription(Context context) {		
		String medDescriptions = null;
		
		switch (mPatientMedications.size()) {		
		case 0:
			medDescriptions = context.getString(R.string.no_medications_specified);
			break;
		case 1:
			// A single description is returned even if empty. With more than one, empty ones are
			// left out.
			medDescriptions = mPatientMedications.get(0).getDescription(context);
			break;
		default:
			ArrayList<String> meds = new ArrayList<String>();
			for (int i = 0; i < mPatientMedications.size(); i++) {
				String currMedDescription = mPatientMedications.get(i).getDescription(context);
				if (!TextUtils.isEmpty(currMedDescription))
					meds.add(currMedDescription);
			}
			medDescriptions = TextUtils.join("\n", meds);
		}
				
		return medDescriptions;	
	}
	
	/**
	 * Returns total number of medications part of this reminder
	 */
	public int getTotalMedicationCount() {
		int numMeds = 0;
		
		for (PatientReminderMedCollection collection : mPatientMedications) {
			numMeds += collection.getMedications().size();		
			}		
		return numMeds;	
		}
	
	/**
	 * Returns a list of times, formatted properly, considering user's locale
	 * @param separator
	 */
	public String getTimesDescription(Context context, String separator) {
		DateFormat sdf = android.text.format.DateFormat.getTimeFormat(context);
		String times = null;
		StringBuilder timeBuilder;
		
		switch (mTimes.size()) {		
		case 0:
			times = context.getString(R.string.no_times_specified);
			break;
		case 1:
			times = sdf.format(mTimes.get(0));
			break;			
		default:
			timeBuilder = new StringBuilder();
			for (int i = 0; i < mTimes.size(); i++) {
				timeBuilder.append(sdf.format(mTimes.get(i)));
				if (i < mTimes.size() - 1) {
					timeBuilder.append(separator);
					}
				}
			times = timeBuilder.toString();
			}
		
		return times;		
		}
	
	/**
	 * Only 1..31 is accepted. 11, 12 and 13 take "th", and otherwise the last digit decides, so 21
	 * gives "st" and 22 gives "nd".
	 */
	private String getDayOfMonthSuffix(int n) {
		if (n < 1 || n > 31) {
			throw new IllegalArgumentException("illegal day of month: " + n);
			}
		if (n >= 11 && n <= 13) {
			return "th";
			}
		switch (n % 10) {
			case 1:  return "st";
			case 2:  return "nd";
			case 3:  return "rd";
			default: return "th";
			}
		}
	
	/**
	 * Every type needs at least one time, and WEEKLY also needs at least one day.
	 */
	public boolean validate() {
		boolean isAllValid = true;
		
		isAllValid &= (mTimes != null && mTimes.size() > 0);
		
		// weekly repeat type must have weekday(s) defined
		if (mRepeatType == RepeatType.WEEKLY) {
			isAllValid &= (mDays != null && mDays.size() > 0);
		}

		return isAllValid;
		}
	
	public RepeatType getRepeatType() {
		return mRepeatType;
	}

	public void setRepeatType(RepeatType repeatType) {
		this.mRepeatType = repeatType;
	}

	public ArrayList<Date> getTimes() {
		return mTimes;
	}

	public void setTimes(ArrayList<Date> times) {
		this.mTimes = times;
	}

	public ArrayList<PatientReminderMedCollection> getMedications() {
		return mPatientMedications;
	}

	public void setMedications(ArrayList<PatientReminderMedCollection> medications) {
		this.mPatientMedications = medications;
	}

	public ArrayList<Integer> getDays() {
		return mDays;
	}

	public void setDays(ArrayList<Integer> days) {
		this.mDays = days;
	}
	
	/**
	 * A null array leaves an empty list.
	 */
	public void setDays(int[] array) {
		mDays = new ArrayList<Integer>();
		
		if (array != null) {
			for (int i : array) {
				mDays.add(Integer.valueOf(i));
			}
		}
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID uuid) {
		this.id = uuid;
	}

	public Date getOnceDate() {
		return mOnceDate;
	}

	public void setOnceDate(Date onceDate) {
		this.mOnceDate = onceDate;
	}		

}
