/*
 * Lists one patient's prescriptions in a two-group expandable list, with group 0 from
 * availableForRefillPrescriptions and group 1 from previouslyRequestedPrescriptions. A plain tap
 * on a prescription opens pickup options for it alone. A long press, or any tap while the
 * contextual action mode is open, toggles that row's checked state. refreshActionMode keeps the
 * action mode open exactly while at least one row is checked, and the mode opens either the detail
 * pager or pickup options for all checked rows. The patient and the checked flat positions are
 * saved and restored when the activity is recreated.
 */
package com.gallara.rxlocal.ui.refill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocal.ui.profile.PocketProfileActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

import java.util.ArrayList;
import java.util.Locale;

public class PrescriptionListActivity extends BaseSecureActivity
        implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
        AdapterView.OnItemLongClickListener {

    public static String ARG_PATIENT = "patient";
    /**
     * Bundle key for the list of checked flat list positions written in onSaveInstanceState.
     */
    public static String ARG_CHECKED_POSITIONS = "selectedPatients";
    /**
     * Item ids for the two contextual action-mode items, matched in onActionItemClicked.
     */
    private final int MENU_INFO = 0;
    private final int MENU_REFILL = 1;
    /**
     * Non-null only while the contextual action mode is showing; refreshActionMode and
     * onDestroyActionMode keep it in step with the checked count.
     */
    private ActionMode mActionMode;
    @InjectView(android.R.id.list)
    ExpandableListView mListView;
    /**
     * Supplies both prescription groups and is read by every adapter and selection method.
     */
    private Patient patient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "PrescriptionListActivity";

        setContentView(R.layout.activity_prescription_list);
        showHomeAsUp();
        // Has to follow setContentView, because the injector looks the list view up in the
        // inflated layout and throws if it is absent.
        ButterKnife.inject(this);

        mListView.setOnGroupClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setLongClickable(true);
        mListView.setItemsCanFocus(false);
        // Multiple choice mode lets the list hold several checked rows at once, which the
        // selection and action-mode code read back.
        mListView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemLongClickListener(this);
        // The adapter keeps no data of its own and reads patient each time it is queried.
        loadAdapter();

        if (savedInstanceState != null) {
            // On recreation the saved patient is used rather than the intent extra.
            patient = savedInstanceState.getParcelable(ARG_PATIENT);

            // checked positions are only saved when at least one item was checked
            ArrayList<Integer> checkedPositions = savedInstanceState.getIntegerArrayList(ARG_CHECKED_POSITIONS);
            if (checkedPositions != null) {
                setCheckedPositions(checkedPositions);
            }
        } else {
            // On first launch, callers must put the patient under ARG_PATIENT.
            patient = getIntent().getExtras().getParcelable(ARG_PATIENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (patient != null) {
            savedInstanceState.putParcelable(ARG_PATIENT, patient);
        }

        // getCheckedItemIds only works with stable ids, which the adapter reports.
        if (mListView.getCheckedItemIds().length > 0) {
            savedInstanceState.putIntegerArrayList(ARG_CHECKED_POSITIONS, getCheckedPositions());
        }
    }

    /**
     * Flat positions count group headers too. With both groups expanded and two active
     * prescriptions, the headers sit at 0 and 3 and the first recently submitted row is at 4. Only
     * entries whose value is true are kept, because the sparse array can still hold positions that
     * were checked and later unchecked.
     */
    private ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> checkedPositions = new ArrayList<Integer>();

        SparseBooleanArray array = mListView.getCheckedItemPositions();

        for (int i = 0; i < array.size(); i++) {
            int pos = array.keyAt(i);
            boolean isChecked = array.valueAt(i);

            if (isChecked) {
                checkedPositions.add(pos);
            }
        }

        return checkedPositions;
    }

    /**
     * Re-checks each saved position and then starts the action mode, so a restored selection
     * reappears with its title.
     */
    private void setCheckedPositions(ArrayList<Integer> checkedPositions) {
        for (Integer i : checkedPositions) {
            mListView.setItemChecked(i, true);
        }
        this.refreshActionMode();
    }

    private void loadAdapter() {
        mListView.setAdapter(new PrescriptionListAdapter());
    }

    /**
     * Group 0 maps to the refill-ready list and any other group to the previously requested list;
     * childPosition must be in range for that list.
     */
    private Prescription getPrescription(int groupPosition, int childPosition) {
        return groupPosition == 0 ? patient.availableForRefillPrescriptions.get(childPosition) :
                patient.previouslyRequestedPrescriptions.get(childPosition);
    }

    private ArrayList<Prescription> getSelectedPrescriptions() {
        ArrayList<Prescription> result = new ArrayList<Prescription>();

        SparseBooleanArray checkedPos = mListView.getCheckedItemPositions();

        for (int i = 0; i < checkedPos.size(); i++) {
            int pos = checkedPos.keyAt(i);
            boolean isChecked = checkedPos.valueAt(i);

            if (isChecked) {
                // Converts the flat position back to a group and child; in the example above, flat
                // position 4 gives group 1, child 0.
                long packedPos = mListView.getExpandableListPosition(pos);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPos);

                Prescription rx = getPrescription(groupPosition, childPosition);

                // Null entries in the patient lists are left out of the result.
                if (rx != null) {
                    result.add(rx);
                }
            }
        }

        return result;
    }

    /**
     * Sends every checked prescription, in ascending flat-position order, to the detail pager; an
     * empty selection makes the pager show its empty view.
     */
    private void viewPrescriptionDetails() {
        final ArrayList<Prescription> results = getSelectedPrescriptions();

        Intent i = new Intent(this, PrescriptionDetailActivity.class);

        i.putExtra(PrescriptionDetailActivity.PRESCRIPTIONS_INTENT_EXTRA_KEY,
                   results);

        startActivity(i);
    }

    private void loadPickupOptions(Prescription rx) {
        ArrayList<Prescription> list = new ArrayList<Prescription>();
        list.add(rx);

        loadPickupOptions(list);
    }

    private void loadPickupOptions() {
        loadPickupOptions(getSelectedPrescriptions());
    }

    /**
     * Counts the chosen prescriptions that are already in the previously requested list, via
     * contains and so Prescription.equals, and passes the list and that count to the pickup
     * screen. For example, one active and two recently submitted rows send three prescriptions
     * with a count of 2.
     */
    private void loadPickupOptions(ArrayList<Prescription> prescriptions) {
        int previouslyRequestedRxCount = 0;

        for (Prescription rx : prescriptions) {
            if (patient.previouslyRequestedPrescriptions.contains(rx)) {
                ++previouslyRequestedRxCount;
            }
        }

        Intent i = new Intent(this, PickupOptionsActivity.class);
        i.putParcelableArrayListExtra("prescription",
                                      prescriptions);
        i.putExtra("recentlySubmittedRxCount",
                   previouslyRequestedRxCount);
        startActivity(i);
    }

    /**
     * Example: going from 0 to 1 checked row starts the mode with the n_refill string formatted
     * with 1, and at 3 rows the title comes from n_refills with 3. Unchecking the last row
     * finishes the mode and clears the field.
     */
    private void refreshActionMode() {
        int checkedCount = mListView.getCheckedItemIds().length;

        if (checkedCount > 0 && mActionMode == null) {
            mActionMode = startSupportActionMode(new PrescriptionListActionMode());
        }

        if (checkedCount == 0 && mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }

        if (mActionMode != null) {
            int titleResId = checkedCount == 1 ? R.string.n_refill : R.string.n_refills;
            mActionMode.setTitle(String.format(
                    getString(titleResId),
                    checkedCount));
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves expand and collapse to the list's default handling.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // While the action mode is open, a tap toggles the row; the packed child position is first
        // converted to the flat position that the checked state is keyed on.
        if (mActionMode != null) {
            int flatIndex = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition,
                                                                                                   childPosition));
            boolean isChecked = mListView.isItemChecked(flatIndex);
            mListView.setItemChecked(flatIndex, !isChecked);
        } else {
            // Without the action mode, a tap skips selection and goes straight to pickup options
            // for this prescription.
            Prescription rx = getPrescription(groupPosition, childPosition);
            loadPickupOptions(rx);
        }

        // Runs in both branches; with nothing checked and no mode open, it changes nothing.
        this.refreshActionMode();
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int flatPos, long id) {
        boolean handled = true;
        // The id is read as a packed position, and only child rows are toggled; for anything else
        // the method returns false, so the long press is not consumed.
        int type = ExpandableListView.getPackedPositionType(id);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            boolean isChecked = mListView.isItemChecked(flatPos);
            mListView.setItemChecked(flatPos, !isChecked);
            this.refreshActionMode();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item with no id of its own, so onOptionsItemSelected treats every item other
        // than Up as this one.
        MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.pocket_profile)
                    .setIcon(R.drawable.ic_profile_person),
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.goBack();
                break;

            default:

                RxLocalLogger.log("Loading pocket profile");

                // The profile screen gets only the patient id, under the PatientID extra.
                Intent i = new Intent(getApplicationContext(), PocketProfileActivity.class);
                i.putExtra("PatientID", patient.patientId);
                startActivity(i);

                break;
        }

        return true;
    }

    private final class PrescriptionListActionMode implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Both items are always shown in the contextual bar, together with their text.
            MenuItem mi = menu.add(Menu.NONE, MENU_INFO, Menu.NONE, R.string.details).
                    setIcon(R.drawable.ic_info);
            MenuItemCompat.setShowAsAction(mi,
                                           MenuItemCompat.SHOW_AS_ACTION_ALWAYS |
                                                   MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_REFILL, Menu.NONE, R.string.refill),
                                           MenuItemCompat.SHOW_AS_ACTION_ALWAYS |
                                                   MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case MENU_INFO:
                    viewPrescriptionDetails();

                    break;

                case MENU_REFILL:
                    // The count is checked again here; when no rows are checked, a toast is shown
                    // instead of opening pickup options.
                    if (mListView.getCheckedItemIds().length > 0) {
                        RxLocalLogger.log(
                                String.format(
                                        Locale.US,
                                        "%d refills selected",
                                        mListView.getCheckedItemIds().length));

                        loadPickupOptions();
                    } else {
                        Toast.makeText(
                                PrescriptionListActivity.this,
                                getString(
                                        R.string.no_prescriptions_selected),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Unchecks every flat position, headers included, and nulls mActionMode. This runs
            // whether the user dismisses the bar or refreshActionMode finishes it, so the next
            // check always starts a fresh mode.
            for (int i = 0; i < mListView.getCount(); i++) {
                mListView.setItemChecked(i, false);
            }

            mActionMode = null;
        }
    }

    /**
     * Reads straight from the activity's patient field and keeps no copy, so counts and rows
     * always follow the current patient.
     */
    private final class PrescriptionListAdapter extends BaseExpandableListAdapter {

        public PrescriptionListAdapter() {
        }

        @Override
        public Prescription getChild(int groupPosition, int childPosition) {
            return PrescriptionListActivity.this.getPrescription(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids come from the prescription's hashCode, and hasStableIds below reports them as
            // stable, which getCheckedItemIds relies on to count checked rows.
            return getChild(groupPosition, childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            LayoutInflater inflater = PrescriptionListActivity.this.getLayoutInflater();
            RelativeLayout rowView;

            // Reuses a recycled row when one is given; convertView is then expected to be a
            // RelativeLayout inflated from the same layout.
            if (convertView == null) {
                rowView = (RelativeLayout) inflater.inflate(R.layout.list_row_double, parent, false);
            } else {
                rowView = (RelativeLayout) convertView;
            }

            final Prescription rx = getChild(groupPosition, childPosition);
            TextView lblRxNumber = (TextView) rowView.findViewById(R.id.text2);
            TextView lblDrugName = (TextView) rowView.findViewById(R.id.text1);

            lblDrugName.setText(rx.getDrugName());
            lblRxNumber.setText(rx.getRxNumber());

            return rowView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 counts refill-ready prescriptions and any other group counts the previously
            // requested ones.
            return groupPosition == 0 ? PrescriptionListActivity.this.patient.availableForRefillPrescriptions.size() :
                    PrescriptionListActivity.this.patient.previouslyRequestedPrescriptions.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition == 0 ? PrescriptionListActivity.this.patient.availableForRefillPrescriptions :
                    PrescriptionListActivity.this.patient.previouslyRequestedPrescriptions;
        }

        @Override
        public int getGroupCount() {
            // There are always two groups, so both section headers appear even when one list is
            // empty.
            return 2;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = PrescriptionListActivity.this.getLayoutInflater();
            View rowView;

            if (convertView == null) {
                rowView = inflater.inflate(R.layout.list_prescription_section_header, parent, false);
            } else {
                rowView = convertView;
            }

            TextView label = (TextView) rowView.findViewById(R.id.text1);
            label.setText(groupPosition == 0 ? R.string.active : R.string.recently_submitted);
            // Each time a header is drawn its group is expanded, so both groups stay open and the
            // flat positions match the layout used when mapping selections.
            mListView.expandGroup(groupPosition);
            return rowView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Selectable children count as enabled rows, so taps and checks on them reach the
            // handlers above.
            return true;
        }
    }
}
