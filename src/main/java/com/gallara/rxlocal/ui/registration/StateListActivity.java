/*
 * Lets the user choose a registration location by drilling down through states, cities and
 * locations. onStart asks the location service for the state tree once per instance. At each
 * level, a list with exactly one entry is skipped automatically without animation. A state list:
 * one state opens its cities; one city opens its locations; one location opens Step1Activity. When
 * the launching intent carries ACTION_PICK_LOCATION, child screens are started for a result. The
 * chosen location is then returned to the caller instead of starting registration.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.location.LocationState;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StateListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A launching intent with this action switches the whole chain into pick mode. The chosen
     * location comes back as a result.
     */
    public static final String ACTION_PICK_LOCATION = "action_pick_location";
    private final String TAG = StateListActivity.class.getSimpleName();
    @Inject
    AppConfig mAppConfig;
    @Inject
    LocationService mLocationService;
    private ListView listView;
    private List<LocationState> locationStates;
    private ArrayAdapter<LocationState> adapter;
    public static final int REQUEST_LOCATION = 1;

    /**
     * Set only in onCreate. It stays false when the launching intent has no action.
     */
    private boolean resultIsRequested;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Injection must happen before onStart, because loadStateList reads mAppConfig and
        // mLocationService.
        RxLocalApp.from(this).inject(this);
        setTitle(R.string.loading);

        final String action = getIntent().getAction();
        if (action != null)
            resultIsRequested = action.equals(ACTION_PICK_LOCATION);
        showHomeAsUp();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to this screen. loadStateList makes a request only while
        // locationStates is still null.
        loadStateList();
    }

    private void loadStateList() {
        if (locationStates == null) {
            showLoading();
            final Callback<List<LocationState>> cb = new Callback<List<LocationState>>() {

                @Override
                public void success(final List<LocationState> locationStates, final Response response) {
                    hideLoading();
                    loadLocations(locationStates);
                }

                @Override
                public void failure(final RetrofitError retrofitError) {
                    hideLoading();
                    handleError(retrofitError);
                }
            };
            // A custom app lists only the locations of its configured site. Otherwise the service
            // lists all locations grouped by state.
            if (mAppConfig.isCustomApp())
                mLocationService.listLocationsBySiteId(mAppConfig.siteId, cb);
            else
                mLocationService.listLocationsByState(cb);
        }
    }

    private void loadLocations(final List<LocationState> locationStates) {
        this.locationStates = locationStates;
        // Example: the service returns one state with three cities. The state list is never shown,
        // and CityListActivity opens directly without an animation.
        if (locationStates.size() == 1)
            loadCities(locationStates.get(0).cities, false);
        else {
            setTitle(R.string.choose_your_state);
            // The adapter wraps the same list that onItemClick indexes into, so a list position
            // maps straight to a state.
            if (adapter == null) {
                adapter = new ArrayAdapter<LocationState>(this, R.layout.list_row_single, R.id.text1, locationStates);
                listView.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();
        }
    }

    private void loadCities(final List<LocationCity> cities, final boolean animate) {
        // Example: one city with four locations goes straight to LocationListActivity, skipping
        // the city list.
        if (cities.size() == 1)
            loadLocations(cities.get(0).locations, false);
        else {
            final Intent i = new Intent(StateListActivity.this, CityListActivity.class);
            // The extra needs an ArrayList of Parcelable, so the cities are copied into one.
            i.putParcelableArrayListExtra("city", new ArrayList<Parcelable>(cities));
            // The animate flag is false for automatic skips and true only for a user tap in
            // onItemClick.
            if (!animate)
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // In pick mode the child is started for a result, so onActivityResult can pass its
            // answer back to this screen's caller.
            if (resultIsRequested) {
                i.setAction(ACTION_PICK_LOCATION);
                startActivityForResult(i, REQUEST_LOCATION);
            } else
                startActivity(i);
        }
    }

    private void loadLocations(final List<RegistrationLocation> locations, final boolean animate) {
        if (locations.size() == 1)
            loadStep1(locations.get(0), false);
        else {
            final Intent i = new Intent(StateListActivity.this, LocationListActivity.class);
            i.putParcelableArrayListExtra("locations", new ArrayList<Parcelable>(locations));
            if (!animate)
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            if (resultIsRequested) {
                i.setAction(ACTION_PICK_LOCATION);
                startActivityForResult(i, REQUEST_LOCATION);
            } else {
                startActivity(i);
                // In normal mode this screen closes once LocationListActivity starts. The city
                // branch in loadCities keeps it on the back stack.
                finish();
            }
        }
    }

    private void loadStep1(final RegistrationLocation location, final boolean animate) {
        final Intent i = new Intent(StateListActivity.this, Step1Activity.class);
        if (!animate)
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra(Step1Activity.ARG_LOCATION, location);
        // In pick mode the single location is the result, as LocationListActivity returns it.
        if (resultIsRequested)
            setResult(RESULT_OK, i);
        else
            startActivity(i);
        // The activity finishes in both modes. In pick mode, the result set just above is
        // delivered to the caller when it does.
        finish();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Any exception here, such as locationStates still being null when a row is tapped, leaves
        // the screen unchanged.
        try {
            final LocationState state = locationStates.get(position);
            loadCities(state.cities, true);
        } catch (final Exception e) {
            // Ignored, do nothing.
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A child's answer is forwarded as RESULT_OK only for REQUEST_LOCATION with non-null data.
        // The child's resultCode is not checked. This screen finishes after any child returns,
        // even one with no data.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_LOCATION:
                    setResult(RESULT_OK, data);
                    break;
            }
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item, including the up arrow, sends the user home to the login screen.
        goHome(HomeType.Login);
        return true;
    }
}
