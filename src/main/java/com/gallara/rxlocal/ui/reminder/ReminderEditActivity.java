/*
 * Edits one Reminder through a three-row list of medications, repeat rule and times; each row
 * opens a sub-activity under a request code, and onActivityResult copies the result back into
 * reminder. The reminder comes from a JSON extra, or is new when that extra is absent. Saving
 * validates, then adds or updates it in the ReminderManager and persists, or returns it as JSON to
 * the caller, depending on the intent action. Existing reminders are saved by the back key; new
 * ones show a Save menu item instead.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.reminder.RepeatType;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ReminderEditActivity extends BaseSecureActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * MENU_POS_SAVE is the id of the only menu item added here.
	 */
	final static int MEDICATION_REQUEST = 0;
	final static int REPEAT_REQUEST = 1;
	final static int TIME_REQUEST = 3;
	final static int MENU_POS_SAVE = 11;
	
	public static final String ACTION_ADD = "add";
	public static final String ACTION_EDIT = "edit";
	public static final String REQUEST_KEY = "requestCode";
	public static final String REMINDER_EXTRA_KEY = "reminder";

	Reminder reminder;	
	ListView mListView;
	int mHour;
	int mMinute;
	ReminderAdapter mAdapter;
	/**
	 * When true, Save is offered in the menu; when false, the back key saves instead.
	 */
	boolean isNew;
	HashMap<String, String> medicationList;
	boolean[] mMedicationSelections;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mListView = (android.widget.ListView)findViewById(android.R.id.list);
		showHomeAsUp();
		final Calendar c = Calendar.getInstance();
    	mHour = c.get(Calendar.HOUR_OF_DAY);
    	mMinute = c.get(Calendar.MINUTE);        
    	mAdapter = new ReminderAdapter();
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);
    	// loadReminder runs after the adapter is attached and calls notifyDataSetChanged, so the
    	// rows show the loaded reminder.
    	loadReminder();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(isNew){
			MenuItem mi = menu.add(0, MENU_POS_SAVE, 0, R.string.save).setIcon(R.drawable.ic_check);
			MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case MENU_POS_SAVE:
			saveAndExit();
			break;
		case android.R.id.home:
			goBack();
			break;
		}
		return true;
	}
	
	private void loadReminder(){
		String reminderJson = null;
		Bundle extras = getIntent().getExtras();
		if(extras != null)
			reminderJson = extras.getString(REMINDER_EXTRA_KEY);
		
		// Without the JSON extra a blank Reminder is created; with it, the reminder counts as new
		// only when the action is ACTION_ADD, so editing an existing one hides Save and relies on
		// back.
		if(reminderJson == null){
			isNew = true;
			reminder = new Reminder();
		}else{
			isNew = getIntent().getAction().equals(ACTION_ADD);
			reminder = Reminder.fromJsonString(reminderJson);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private class ReminderAdapter extends BaseAdapter  {

		@Override
		public int getCount() {
			// Exactly three rows; positions 0, 1 and 2 match the cases in getView and onItemClick.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView;
			// Recycled rows are reused and only their two texts rewritten, so each position must
			// set both.
			if(convertView == null)
				rowView = getLayoutInflater().inflate(R.layout.list_row_double, null);
			else
				rowView = convertView;
			
			TextView text1 = (TextView) rowView.findViewById(R.id.text1);
			TextView text2 = (TextView) rowView.findViewById(R.id.text2);
			switch(position){
			case 0:
				text1.setText(R.string.medications);
				text2.setText(reminder.getMedicationsDescription(ReminderEditActivity.this));
				break;
			case 1:
				text1.setText(R.string.repeat);
				text2.setText(reminder.getRepeatDescription(ReminderEditActivity.this));
				break;
			case 2:
				text1.setText(R.string.times);
				text2.setText(reminder.getTimesDescription(ReminderEditActivity.this, "; "));
				break;
			}
			return rowView;
		}

	}
	
	private void changeRepeat(){
		Intent i = new Intent(this, ReminderRepeatEditActivity.class);
		i.putExtra("dayOfMonth", reminder.getDayOfMonth());
		i.putExtra("repeatType", reminder.getRepeatType());
		i.putExtra("days", reminder.getDays());	
		i.putExtra("onceDate", reminder.getOnceDate());
    	startActivityForResult(i, REPEAT_REQUEST);
	}
	
	private void changeMedications(){
		Intent i = new Intent(this, ReminderMedicationListActivity.class);
		i.putExtra("medications", reminder.getMedications());
		startActivityForResult(i, MEDICATION_REQUEST);
	}
	
	
	private void changeTimes(){
		Intent i = new Intent(this, TimeListActivity.class);
		i.putExtra("times", reminder.getTimes());
		startActivityForResult(i, TIME_REQUEST);
	}	
	
	private void saveAndExit(){
		if(!validate())
			return;
		RxLocalApp app = (RxLocalApp)getApplication();
		ReminderManager rm = app.getReminderManager();
		// ACTION_ADD adds and ACTION_EDIT updates, both persisting through saveReminders; any
		// other action hands the reminder back as JSON with RESULT_OK for the caller to store.
		String action = getIntent().getAction();
		if(action.equals(ACTION_ADD)){
			rm.Add(reminder);
			rm.saveReminders();
		}
		else if(action.equals(ACTION_EDIT)){
			rm.Update(reminder);
			rm.saveReminders();
		}else{
			Intent i = new Intent(this, ReminderListActivity.class);
			i.putExtra(REMINDER_EXTRA_KEY, reminder.toJsonString());
			setResult(RESULT_OK, i);
		}		
		finish();
	}
	
	private boolean validate(){
		boolean isValid = true;
		// The time list is checked only when reminder.validate() fails; an empty list makes the
		// result false and shows a toast, while a non-empty one keeps it true.
		if(!reminder.validate()){
			boolean hasTimes = (reminder.getTimes().size() > 0);
			isValid &= hasTimes;
			if(!hasTimes)
				toastError(R.string.no_times_specified, Toast.LENGTH_LONG, Gravity.BOTTOM);
		}
		return isValid;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results are ignored when there is no data, no extras, or no RESULT_OK from the
		// sub-activity, so cancelling leaves reminder unchanged.
		if(data == null)
			return;
		Bundle extras = data.getExtras();
		if(extras == null)
			return;
		if(resultCode != RESULT_OK)
			return;
		switch(requestCode){
		case REPEAT_REQUEST:
			int[] days = extras.getIntArray("days");
			reminder.setDays(days);
			int dayOfMonth = extras.getInt("dayOfMonth");
			reminder.setDayOfMonth(dayOfMonth);

			
			// Repeat type and once date are read with get and cast back; dayOfMonth above falls
			// back to 0 when the extra is absent.
			RepeatType repeatType = (RepeatType) extras.get("repeatType");
			reminder.setRepeatType(repeatType);
			Date onceDate = (Date) extras.get("onceDate");
			reminder.setOnceDate(onceDate);
			break;
		case MEDICATION_REQUEST:
			ArrayList<PatientReminderMedCollection> meds = extras.getParcelableArrayList("medications");
			reminder.setMedications(meds);
			break;
		case TIME_REQUEST:
			@SuppressWarnings("unchecked") ArrayList<Date> times = (ArrayList<Date>) extras.get("times");
			reminder.setTimes(times);
			break;
		}
		// Redraws the three rows so their descriptions reflect the updated reminder.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch(position){
		case 0:
			changeMedications();
			break;
		case 1:
			changeRepeat();
			break;
		case 2:
			changeTimes();
			break;
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	
        // Only the first back press, with a repeat count of 0, on an existing reminder triggers
        // saveAndExit; if validation fails the activity stays open and the event is still
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK 
                && event.getRepeatCount() == 0
                && !isNew){
        	saveAndExit();
        	return(true);          
        }
        return super.onKeyDown(keyCode, event);
    }
}
