/*
 * Shows the saved reminders in a list and routes add, edit and delete actions. The ReminderManager
 * comes from the application in onCreate. The adapter, the context menu and the edit and delete
 * helpers all read reminders back from its getAll() by row position. Add and edit open
 * ReminderEditActivity for a result, with the action "add" or "edit"; edit also passes the chosen
 * reminder as a JSON string under "reminder". Any return from that screen refreshes the list.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

public class ReminderListActivity extends BaseSecureActivity implements AdapterView.OnItemClickListener
{
    /**
     * MENU_ITEM_ADD is used by both the options menu and the context menu, so an add picked from
     * either one ends up in addAlarm.
     */
    private final int MENU_ITEM_ADD = 1;
    private final int MENU_ITEM_DELETE = 2;
    private final int MENU_ITEM_EDIT = 3;
    ListView listView;
	ArrayAdapter<Reminder> adapter;
	
	/**
	 * Request codes handed to startActivityForResult; onActivityResult treats both the same way.
	 */
	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_EDIT = 2;
	
	/**
	 * Compared with the id of the clicked row's view in onItemClick, not with its position.
	 */
	private static final int MENU_POS_ADD = 1;
    ReminderManager reminderManager;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_list);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
        // The ListView shows the android.R.id.empty view whenever the adapter has zero items.
        listView.setEmptyView(findViewById(android.R.id.empty));

        // Registering the list makes a long press on a row call onCreateContextMenu.
        registerForContextMenu(listView);

		showHomeAsUp();

        // reminderManager must be set before loadListAdapter, because the adapter is built from
        // its getAll() list.
        RxLocalApp app = (RxLocalApp)getApplication();
        reminderManager = app.getReminderManager();

		loadListAdapter();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuItem mi = menu.add(Menu.NONE, MENU_ITEM_ADD, 0, R.string.add)
				.setIcon(R.drawable.ic_content_new);
		MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
			case MENU_ITEM_ADD:
				addAlarm();
				break;
			case android.R.id.home:
				this.goBack();
				break;
		}

		// Returns true for every item, so ids not matched above are also reported as handled.
		return true;
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // info.position indexes getAll() directly, which relies on the rows being in the same
            // order as that list.
            Reminder reminder = reminderManager.getAll().get(info.position);
            menu.setHeaderTitle(reminder.getMedicationsDescription(getApplicationContext()));
            menu.add(Menu.NONE, MENU_ITEM_ADD, Menu.NONE, R.string.add);
            menu.add(Menu.NONE, MENU_ITEM_DELETE, 1, R.string.delete);
            menu.add(Menu.NONE, MENU_ITEM_EDIT, 2, R.string.edit);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case MENU_ITEM_DELETE:
                deleteReminder(info.position);
                break;
            case MENU_ITEM_EDIT:
                editReminder(info.position);
                break;
            // Covers MENU_ITEM_ADD and any other id that is not delete or edit.
            default:
                addAlarm();
        }

        return true;
    }

    private void editReminder(int position) {
        Reminder selectedReminder = reminderManager.getAll().get(position);
        Intent i = new Intent(ReminderListActivity.this, ReminderEditActivity.class);
        // The reminder travels as a JSON string, not as a parcel.
        i.putExtra("reminder", selectedReminder.toJsonString());
        i.setAction("edit");
        startActivityForResult(i, REQUEST_EDIT);
    }

    private void deleteReminder(int position) {
        // The reminder is removed, then persisted, then the adapter is told to redraw so the row
        // count matches the manager's data.
        reminderManager.Delete(reminderManager.getAll().get(position));
        reminderManager.saveReminders();
        adapter.notifyDataSetChanged();
    }

	public void addAlarm() {
		Intent i = new Intent(this, ReminderEditActivity.class);
		i.setAction("add");
		
		startActivityForResult(i, REQUEST_ADD);
	}
	
	private void loadListAdapter() {

        // Each row reuses convertView when one is given, so all three text fields are set on every
        // call to clear out old contents.
        adapter = new ArrayAdapter<Reminder>(
				this, R.layout.list_reminder_row, reminderManager.getAll()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
                View rowView;
                LayoutInflater inflater = getLayoutInflater();
                if (convertView == null) {
                    rowView = inflater.inflate(R.layout.list_reminder_row, parent, false);
                } else {
                    rowView = convertView;
                }

				Reminder reminder = reminderManager.getAll().get(position);

				TextView txtName = (TextView) rowView.findViewById(R.id.txtName);
				TextView txtDays = (TextView) rowView.findViewById(R.id.txtDays);
				TextView txtTimes = (TextView) rowView.findViewById(R.id.txtTimes);

				txtName.setText(reminder.getMedicationsDescription(getApplicationContext()));
				txtDays.setText(reminder.getRepeatDescription(getApplicationContext()));
				txtTimes.setText(reminder.getTimesDescription(getApplicationContext(), ", "));

				return rowView;
			}
		};
		
		listView.setAdapter(adapter);
	}

	/**
	 * Refreshes for every request code and result code, including a cancelled edit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		//reminderManager has been loaded or reminder has been edited...
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) 
	{
		// With MENU_POS_ADD at 1, only a row whose view id is 1 starts an add; every other row
		// opens that position for editing.
		switch (view.getId())
		{
		    case MENU_POS_ADD:
			    addAlarm();
			    break;
		    default:
		    	//Edit the reminder
		    	editReminder(position);
				break;
		}
	}
}
