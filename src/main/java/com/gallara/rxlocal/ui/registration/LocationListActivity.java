/*
 * Lists the stores passed in the "locations" extra with their name and address, and acts on a tap
 * in one of two ways. In pick mode, set by the "action_pick_location" action, it returns the
 * chosen store as its result and closes. Otherwise it opens Step1Activity with that store to start
 * registration. The adapter reads the same locations list that the click handler indexes, so row
 * positions map straight to stores.
 */
package com.gallara.rxlocal.ui.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.util.List;

public class LocationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String ARG_LOCATIONS = "locations";
    private final String TAG = "LocationListActivity";

    private List<RegistrationLocation> locations;
    @InjectView(android.R.id.list)
    ListView listView;

    private static final String LOCATION_PROPERTY_NAME = "LocationName";
    private static final String LOCATION_PROPERTY_ADDRESS = "LocationAddress";

    //Si une action est définie à l'intent, alors il faut retourner le résultat
    private boolean resultIsRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        ButterKnife.inject(this);
        showHomeAsUp();
        String action = getIntent().getAction();
        if(action!=null){
            resultIsRequested = action.equals("action_pick_location");
        }
        listView.setOnItemClickListener(this);
        // The extra is required; if the intent has no extras, this throws.
        locations = getIntent().getExtras().getParcelableArrayList(ARG_LOCATIONS);
        listView.setAdapter(new LocationAdapter());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In pick mode this same intent is the result; its target class is not used then, and only
        // its extras travel back.
        Intent registrationForm = new Intent(this, Step1Activity.class);
        RegistrationLocation currenLocation = locations.get(position);
        registrationForm.putExtra(Step1Activity.ARG_LOCATION, currenLocation);

        if(resultIsRequested){
            setResult(Activity.RESULT_OK, registrationForm);
            finish();
        }
        else{
            startActivity(registrationForm);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        goHome(HomeType.Login);
        return true;
    }

    private class LocationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public RegistrationLocation getItem(int position) {
            return locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View rowView = convertView;
            // reuse views
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_row_double, parent, false);
            }

            RegistrationLocation location = locations.get(position);

            TextView txtTitle = (TextView) rowView.findViewById(R.id.text1);
            TextView txtMessage = (TextView) rowView.findViewById(R.id.text2);

            txtTitle.setText(location.locationName);
            txtMessage.setText(location.locationAddress);

            return rowView;
        }
    }
}
