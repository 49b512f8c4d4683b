/*
 * Shows the cities passed in the "city" extra and, on a tap, opens the store list for that city.
 * When started with the "action_pick_location" action it runs in pick mode. In that mode the store
 * list is started for a result, and whatever it returns is passed straight back to this screen's
 * caller.
 */
package com.gallara.rxlocal.ui.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String LOCATION_INTENT_EXTRA = "locationJsonString";
    public static final String LOCATIONS_PROPERTY_NAME = "Locations";
    private static final String CITY_PROPERTY_NAME = "City";

    private final String TAG = "CityListActivity";
    public static final String ARG_CITY = "city";
    private ArrayAdapter<LocationCity> adapter;
    @InjectView(android.R.id.list)
    ListView listView;
    private List<LocationCity> cities;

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
        // The intent must carry the "city" list, or getExtras returns null and this throws. Each
        // row shows the city's toString, as ArrayAdapter does.
        cities = getIntent().getExtras().getParcelableArrayList(ARG_CITY);
        adapter = new ArrayAdapter<LocationCity>(this, R.layout.list_row_single, R.id.text1, cities);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data keeps this screen open.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Passes the store list's intent back unchanged with RESULT_OK and closes, so the
                // caller receives the "location" extra directly.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationCity currentCity = cities.get(position);

        final Intent listIntent = new Intent(this, LocationListActivity.class);
        // Copies the city's stores into an ArrayList, the type that putParcelableArrayListExtra
        // needs.
        listIntent.putParcelableArrayListExtra(LocationListActivity.ARG_LOCATIONS, new ArrayList<>(currentCity.locations));
        if(resultIsRequested){
            listIntent.setAction("action_pick_location");
            startActivityForResult(listIntent, 1);
        }else {
            startActivity(listIntent);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        goHome(HomeType.Login);
        return true;
    }

}
