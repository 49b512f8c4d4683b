/*
 * Shows the signed-in account's patients in two lists: those this device is authorized for, and
 * those still waiting for device authorization. onCreate injects the services and views, wires the
 * list taps and starts loadPatientList. Its callback splits RefillService's response against the
 * authorized IDs stored in RxLocalPrefs, then fills both lists through setPatientList and
 * setPatientPendingList. Tapping an authorized patient opens PrescriptionListActivity; tapping a
 * pending one opens DeviceAuthVerifyIdentityActivity. Adding a patient goes through
 * PatientAddActivity and reloads on RESULT_OK, while deleting calls PatientService and removes the
 * row locally.
 */
package com.gallara.rxlocal.ui.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponseDetail;
import com.gallara.rxlocal.service.contract.patient.PatientDeleteRequest;
import com.gallara.rxlocal.service.contract.patient.PatientListResponse;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocal.ui.refill.PrescriptionListActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Controller for PatientListActivity
 *
 */
public class PatientListActivity extends BaseSecureActivity {

    /**
     * ButterKnife binds these views, and onCreate then assigns both of them again with
     * findViewById.
     */
    @InjectView(R.id.patientList) ListView listView;
    @InjectView(R.id.patientPendingAuthlist) ListView listViewPending;
    private TextView tvPatientsPending;

    /**
     * Filled by PatientListActivity$$InjectAdapter when onCreate calls inject. They must be set
     * before loadPatientList or deletePatient use them.
     */
    @Inject RefillService mRefillService;
    @Inject PatientService mPatientService;

    /**
     * Request code for PatientAddActivity. onActivityResult does not check it and reloads on any
     * RESULT_OK.
     */
    private static final int ACTIVITY_CREATE = 0;
    /**
     * The same ID serves the options menu and the context menu, and both route it to
     * getPatientAddDetails.
     */
    private final int MENU_ITEM_ADD = 0;
    private final int MENU_ITEM_DELETE = 1;

    /**
     * Holds whichever adapter was built last, which is the pending list's after a load.
     * deletePatient reaches the main list's adapter through listView instead.
     */
    private PatientListAdapter adapter;

    /**
     * The same list object is given to the main list's adapter, so removing an entry here and
     * notifying the adapter updates the screen. It starts empty and is replaced on each successful
     * load.
     */
    private List<Patient> patients;
    private List<Patient> patientsPending;
    /**
     * Error code looked for in errorCodes of a patient-list response.
     */
    private static final int DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT = 301;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TAG is assigned before super.onCreate, so it already holds this name while the base
        // class's onCreate runs.
        TAG = "PatientListActivity";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);

        // Injection has to come before loadPatientList at the end of this method, which calls
        // mRefillService.
        RxLocalApp.from(this).inject(this);
        ButterKnife.inject(this);

        showHomeAsUp();

        RxLocalApp.from(this).reloadObjectGraph();


        tvPatientsPending = (TextView) findViewById(R.id.tvPatientsPending);
        listView = (ListView) findViewById(R.id.patientList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

                // The position indexes patients, which is the same list the main adapter shows.
                Patient patient = patients.get(position);

                Intent i = new Intent(PatientListActivity.this, PrescriptionListActivity.class);
                i.putExtra(PrescriptionListActivity.ARG_PATIENT, patient);
                startActivity(i);

            }
        });
        listViewPending = (ListView) findViewById(R.id.patientPendingAuthlist);
        listViewPending.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                skipNextPinPrompt();

                // The patient's patientId is sent as "pioneerPersonID". That is the field inHe
                // authorized list compares against.
                String pioneerPersonID = patientsPending.get(position).patientId;
                Intent i = new Intent(PatientListActivity.this, DeviceAuthVerifyIdentityActivity.class);
                i.putExtra("pioneerPersonID",pioneerPersonID);

                startActivity(i);


            }
        });

        patients = new ArrayList<>();

        // Only the main list gets a context menu, and onCreateContextMenu also checks the view ID.
        registerForContextMenu(listView);

        loadPatientList();

    }

    /**
     * Reads the security token from preferences, shows the loading indicator and requests the
     * patient list. Each callback path hides the indicator first.
     */
    private void loadPatientList(){
        SecurityToken securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();

        showLoading();
        retrofit.Callback<PatientListResponse> cb = new retrofit.Callback<PatientListResponse>() {

            // Read once when the callback is created, so later changes to the stored
            // authorizations are not seen until the next load.
            private List<DeviceAuthValidationResponseDetail> authorizedPats = RxLocalPrefs.getSharedPrefs(PatientListActivity.this).getAuthorizedPatientsForDevice();

            @Override
            public void success(PatientListResponse responseObject, Response response) {
                hideLoading();

                // Error responses return without touching either list, so the previous contents
                // stay on screen.
                if (responseObject.isError) {
                    if (responseObject.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT)){
                        // Code 301 offers a choice: the Authorize button opens identity
                        // verification and closes this screen, while the Logout button calls
                        // logOut.
                        new AlertDialog.Builder(PatientListActivity.this)
                                .setIcon(R.drawable.ic_launcher)
                                .setTitle("Unauthorized")
                                .setMessage(R.string.unauthorized_device)
                                .setPositiveButton(R.string.authorize, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        skipNextPinPrompt();
                                        Intent i = new Intent(PatientListActivity.this, DeviceAuthVerifyIdentityActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.logout,new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which){
                                        logOut();
                                    }
                                }).create()
                                .show();
                    }
                    else {
                        handleError(responseObject);
                    }
                    return;
                }

                List<Patient> pats = new ArrayList<Patient>();
                List<Patient> patsPending = new ArrayList<Patient>();
                // Splits the response by device authorization. For example, with authorized IDs
                // {A} and a response of A, B, C, the main list gets [A] and the pending list gets
                // [B, C].
                for (int i = 0; i < responseObject.patients.size(); i++){
                    Patient currentPatient = responseObject.patients.get(i);
                    if (this.inAuthorizedList(currentPatient.patientId)){
                        pats.add(currentPatient);
                    }
                    else {
                        patsPending.add(currentPatient);
                    }

                }
                // With no authorized patients, show the pending ones in the main list
                if (pats.size() == 0 && patsPending.size() > 0){
                    // Example: with no stored authorizations and a response of [B, C], the main
                    // list shows [B, C] and the pending list becomes empty, which hides its
                    // header.
                    List<Patient> temp = pats;
                    pats = patsPending;
                    patsPending = temp;
                }
                setPatientList(pats);
                setPatientPendingList(patsPending);

            }
            // Linear scan with a case-insensitive match on pioneerPersonId. An empty authorized
            // list always gives false.
            private boolean inAuthorizedList(String patientID){
                for (int i = 0; i < this.authorizedPats.size();i++){
                    if (this.authorizedPats.get(i).pioneerPersonId.equalsIgnoreCase(patientID)){
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();

                handleError(retrofitError);
            }
        };

        mRefillService.getPatients(securityToken, cb);
    }

    /**
     * A new adapter is built on each load rather than an old one being refilled.
     */
    private void loadListAdapter(){
        adapter = new PatientListAdapter();
        adapter.patients = patients;
        adapter.rowLayout = R.layout.list_row_double;

        listView.setAdapter(adapter);
    }

    private void loadPendingListAdapter(){
        adapter = new PatientListAdapter();
        adapter.patients = patientsPending;
        adapter.rowLayout = R.layout.list_row_double_rightimage;

        listViewPending.setAdapter(adapter);
    }

    private void updateLocation(JSONObject json){
        RxLocalLocation location = RxLocalLocation.getFromJson(json);

        RxLocalPrefs.getSharedPrefs(this).setLocation(location);
    }

    private void setPatientList(List<Patient> pts){
        patients = pts;

        loadListAdapter();


    }
    /**
     * The pending header is shown only when there is at least one pending patient.
     */
    private void setPatientPendingList(List<Patient> pts){
        patientsPending = pts;
        if (patientsPending.size() > 0){
            tvPatientsPending.setVisibility(View.VISIBLE);
        } else {
            tvPatientsPending.setVisibility(View.GONE);
        }
        loadPendingListAdapter();
    }

    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (resultCode == RESULT_OK){
                loadPatientList();
            }
        }

    private void getPatientAddDetails(){
        Intent i = new Intent(this,PatientAddActivity.class);
        startActivityForResult(i,ACTIVITY_CREATE);
    }

    /**
     * The request carries the token, patientId and patientRecordNumber. On success the row at the
     * captured position is removed locally and no reload is made.
     */
    private void deletePatient(final int position){
        Patient p = patients.get(position);
        SecurityToken token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();

        PatientDeleteRequest req = new PatientDeleteRequest(token, p.patientId, p.patientRecordNumber);

        showLoading();

        mPatientService.deletePatient(req, new retrofit.Callback<ServiceResult>() {
            @Override
            public void success(ServiceResult serviceResult, Response response) {
                hideLoading();

                if (serviceResult.isError) {
                    handleError(serviceResult);
                } else {
                    patients.remove(position);

                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();

                handleError(retrofitError);
            }
        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.patientList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Patient p = patients.get(info.position);

            menu.setHeaderTitle(p.firstName);

            menu.add(0, MENU_ITEM_ADD, 0, R.string.add_new);

            // Delete is offered only from the second row on. Long-pressing position 0 gives only
            // "add new".
            if (info.position > 0) {
                menu.add(0, MENU_ITEM_DELETE, 0, String.format("%s %s", getString(R.string.delete), p.firstName));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info is used only for delete, to find the row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case MENU_ITEM_ADD:
                getPatientAddDetails();
                break;
            case MENU_ITEM_DELETE:
                deletePatient(info.position);
                break;
        }

        // Returns true for every item, including IDs it does not handle.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown in the action bar with its text when there is room.
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_ADD, 0, R.string.add_new_patient)
                .setIcon(R.drawable.ic_content_new), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_ADD:
                getPatientAddDetails();
                break;

            case android.R.id.home:
                goBack();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Starts the same add flow as the menu items.
     */
    public void onAddClick(View v) {
        getPatientAddDetails();
    }

    /**
     * Shared row adapter for both lists. The owner sets its list and row layout directly, and
     * patients must be non-null before the list view draws it.
     */
    private class PatientListAdapter extends BaseAdapter{
        private List<Patient> patients;
        private int rowLayout;

        @Override
        public int getCount() {
            return patients.size();
        }

        @Override
        public Patient getItem(int position) {
            return patients.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0, so the id argument in the click listeners carries no
            // information.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout row;

            // Reuses a recycled row when one is given, and inflates rowLayout only for new rows.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();

                row = (RelativeLayout) inflater.inflate(rowLayout, null);

            } else {
                row = (RelativeLayout) convertView;
            }

            Patient patient = patients.get(position);
            String fullname = String.format("%s %s", patient.firstName, patient.lastName);

            int availableCount = patient.availableForRefillPrescriptions.size();
            int previousCount = patient.previouslyRequestedPrescriptions.size();

            // The count adds available and previously requested prescriptions. For example, 2 + 1
            // = 3 uses n_refills, 1 uses n_refill, and 0 also uses n_refills.
            int prescriptionCount = availableCount + previousCount;

            TextView label1 = (TextView)row.findViewById(R.id.text1);
            TextView label2 = (TextView)row.findViewById(R.id.text2);

            label1.setText(fullname);
            label2.setText(String.format(prescriptionCount == 1 ? getString(R.string.n_refill) : getString(R.string.n_refills), prescriptionCount));

            return row;
        }
    }

}
