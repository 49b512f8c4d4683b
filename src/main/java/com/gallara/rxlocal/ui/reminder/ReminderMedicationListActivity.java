/*
 * Lets the user pick medications for a reminder from a list fetched from the server, grouped by
 * patient. onCreate injects PatientService and the list view, seeds selectedMeds from the incoming
 * collections, and then requests the medications. On success the groups fill mMedicationList, and
 * an expandable adapter is attached with every group expanded. Tapping a child row toggles its
 * checkbox and its entry in selectedMeds. The back key returns the selection to the caller as
 * PatientReminderMedCollection objects and finishes.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.contract.patient.ReminderMedResult;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReminderMedicationListActivity extends BaseSecureActivity implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {
    public final static String ARG_MEDICATIONS = "medications";

    @Inject
	PatientService mPatientService;

	/**
	 * Stays null until the first successful load; the adapter indexes it directly, so it is only
	 * attached after this is set.
	 */
	PatientReminderMedCollection[] mMedicationList;
	
	ReminderMedListAdapter mAdapter;
	
	@InjectView(android.R.id.list)
	ExpandableListView mListView;

    /**
     * The selection is keyed by patient name, so two groups with the same name share one list of
     * selected medications.
     */
    private HashMap<String,ArrayList<ReminderMedication>> selectedMeds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_reminder_medications);
        RxLocalApp.from(this).inject(this);
		// ButterKnife runs after setContentView, so android.R.id.list exists when mListView is
		// looked up.
		ButterKnife.inject(this);

		showHomeAsUp();

        selectedMeds = new HashMap<String, ArrayList<ReminderMedication>>();
        //Load the already selected reminder meds from the extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<PatientReminderMedCollection> meds = extras.getParcelableArrayList(ARG_MEDICATIONS);
            if (meds != null) {
                for (PatientReminderMedCollection r : meds) {
                    selectedMeds.put(r.getPatientName(), r.getMedications());
                }
            }
        }

        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);

		loadMedicationList();
	}

    public void saveAndExit() {
        Intent i = new Intent(ReminderMedicationListActivity.this, ReminderEditActivity.class);
        // The intent is only the result data returned to the caller; naming ReminderEditActivity
        // in it starts nothing.
        i.putParcelableArrayListExtra(ARG_MEDICATIONS, getSelectedArray());
        setResult(RESULT_OK, i);
        finish();
    }

    private ArrayList<PatientReminderMedCollection> getSelectedArray() {
        ArrayList<PatientReminderMedCollection> medsArray =
                new ArrayList<PatientReminderMedCollection>(selectedMeds.size());

        // Builds one collection per patient key. A patient whose medications were all unchecked
        // still has an empty list in the map, so that patient is returned with zero medications.
        for(String patientName : selectedMeds.keySet()){
            PatientReminderMedCollection patientReminderMedCollection =
                    new PatientReminderMedCollection(patientName);

            patientReminderMedCollection.setMedications(selectedMeds.get(patientName));
            medsArray.add(patientReminderMedCollection);
        }

        return medsArray;
    }

    private void loadMedicationList() {
        SecurityToken token = RxLocalPrefs
                .getSharedPrefs(this)
                .getSecurityToken();

        // Both callbacks call hideLoading, so the indicator is cleared on success, on a
        // server-reported error, and on a transport failure.
        showLoading();

        mPatientService.getReminderMeds(token, new Callback<ReminderMedResult>() {
            @Override
            public void success(ReminderMedResult reminderMedResult, Response response) {
                hideLoading();

                // A response can arrive successfully yet still carry an error flag; that case goes
                // to the same handleError path as a failure.
                if (reminderMedResult.isError) {
                    handleError(reminderMedResult);
                } else {
                    // A zero-length array only supplies the type; toArray returns a new array
                    // sized to the list, for example length 3 for three patients.
                    mMedicationList = new PatientReminderMedCollection[0];
                    mMedicationList = reminderMedResult.reminderMeds.toArray(mMedicationList);
                    loadAdapter();

                    // mAdapter has just been set by loadAdapter, so this check always passes here.
                    if(mAdapter != null){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    private void loadAdapter() {
		// A fresh adapter replaces any earlier one on each successful load.
		mAdapter = new ReminderMedListAdapter(this);
		mListView.setAdapter(mAdapter);

		//Expand all groups
		for (int i=0; i < mMedicationList.length; i++)
			mListView.expandGroup(i);
	}
	
	/**
	 * Every menu item, including home, goes to the main menu without returning the selection; only
	 * the back key returns it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        goHome(BaseActivity.HomeType.MainMenu);
        return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //Allow clicking everywhere on the row
        CheckBox chkBox = (CheckBox)v.findViewById(R.id.checkBox);
        // The checkbox is flipped immediately, and the map update below keeps the selection in
        // step with it.
        chkBox.toggle();

        ReminderMedication med = mMedicationList[groupPosition].getMedications().get(childPosition);
        String patientName = mMedicationList[groupPosition].getPatientName();

        // Example: the first tap on medication M for patient P creates P's list holding [M]; a
        // second tap finds M and removes it, leaving an empty list; a third adds M back. The
        // contains and remove calls rely on ReminderMedication's equals.
        if (selectedMeds.containsKey(patientName)) {
            if (selectedMeds.get(patientName).contains(med)) {
                //Uncheck the medication
                selectedMeds.get(patientName).remove(med);
            } else {
                selectedMeds.get(patientName).add(med);
            }
        } else {
            ArrayList<ReminderMedication> newList = new ArrayList<ReminderMedication>();
            newList.add(med);
            selectedMeds.put(patientName, newList);
        }

        return true;
	}

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the default expand and collapse behaviour on group headers.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the first back-key event saves and finishes; repeats from a held key, and all other
        // keys, go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            saveAndExit();
            handled = true;
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

	/**
	 * Reads the outer activity's mMedicationList and selectedMeds directly rather than keeping
	 * copies of them.
	 */
	class ReminderMedListAdapter 
	extends BaseExpandableListAdapter {
		
		private Context mContext;
		
		public ReminderMedListAdapter(Context context) {
            mContext = context;
        }

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mMedicationList[groupPosition].getMed(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Every child and group id is 0; this is paired with hasStableIds returning false.
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
            View rowView;
            LayoutInflater inflater = getLayoutInflater();
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_reminder_med_row, parent, false);
            } else {
                rowView = convertView;
            }

			ReminderMedication med = mMedicationList[groupPosition].getMed(childPosition);

			TextView txtName = (TextView) 
					(rowView != null ? rowView.findViewById(R.id.txtName) : null);
			CheckBox box = (CheckBox) rowView.findViewById(R.id.checkBox);

            String patientName = mMedicationList[groupPosition].getPatientName();
            //Check whether this medication was added to the list
            ArrayList<ReminderMedication> selectedMedsForPatient = selectedMeds.get(patientName);
            if (selectedMedsForPatient != null) {
                box.setChecked(selectedMedsForPatient.contains(med));
            } else {
                box.setChecked(false);
            }

			//TODO: Maybe show some more information about this medication
			txtName.setText(med.getDrugName());

			return rowView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mMedicationList[groupPosition].getMedications().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mMedicationList[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return mMedicationList.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
            View rowView;
            LayoutInflater inflater = getLayoutInflater();
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_prescription_section_header, parent, false);
            } else {
                rowView = convertView;
            }
            TextView label = (TextView) rowView.findViewById(R.id.text1);
            // Group headers show the patient name in upper case.
            label.setText(mMedicationList[groupPosition].getPatientName().toUpperCase());

			return rowView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to fire.
			return true;
		}
		
	}
}
