/*
 * Shows the location saved in preferences on a map, with its address in a label and a marker
 * placed once the address is geocoded in the background. onCreate builds the address query, starts
 * LookupAddressTask, and its onPostExecute adds an AddressMarker overlay, centers the map and
 * hides the progress spinner. The options menu offers call, email, web and hours items, each only
 * when the location has that data, and onOptionsItemSelected turns each one into an intent or the
 * hours dialog. onPause and onResume hand off to SecureActivityProxy, which records a lock and may
 * present the PIN login on return.
 */
package com.gallara.rxlocal.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.location.LocationHours;
import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.Lazy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends MapActivity so the layout can host a MapView, which is also why isRouteDisplayed must be
 * implemented.
 */
public class ContactActivity extends MapActivity {
	private final String TAG = "ContactActivity";

	private TextView lblAddress;

	private RxLocalLocation location;

	private MapView mapView;

	/**
	 * Assigned in LookupAddressTask.onPostExecute and passed to the AddressMarker overlay it
	 * creates.
	 */
	Drawable marker;

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);

		SecureActivityProxy.onCreate(this);
		// Must come before setContentView, since window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		// Debug and release builds inflate different layouts; both must contain mapView and
		// lblAddress or the lookups below fail.
		if(Lazy.isDebugBuild(this))
			this.setContentView(R.layout.activity_contact_us);
		else
			this.setContentView(R.layout.activity_contact_us_release);

		// get the currently saved location from prefs
		location = RxLocalPrefs.getSharedPrefs(this).getLocation();

		// setup the map
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);

		// look up the marker address in the background
		String address = String.format("%s %s, %s  %s", location.getAddress(),
				location.getCity(), location.getState(),
				location.getZipCode());

		// The task keeps this activity as its Context for the Geocoder and the marker drawable.
		LookupAddressTask task = new LookupAddressTask(this);
		// The spinner stays on until onPostExecute turns it off, whether or not the lookup found
		// anything.
		setProgressBarIndeterminateVisibility(true);
		task.execute(address);

		lblAddress = (TextView)this.findViewById(R.id.lblAddress);
		// Alpha 160 of 255 leaves the label background about 63% opaque, so the map shows through
		// behind it.
		lblAddress.getBackground().setAlpha(160);
		// The label shows street on one line and "city, state" on the next; the zip code is used
		// only in the geocoding query.
		lblAddress.setText(String.format("%s \n%s, %s", location.getAddress(), location.getCity(), location.getState()));
		
	}

	@Override
	protected void onStart() {		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Plays the slide animations as the activity finishes.
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_right);
	}
	
	/**
	 * Always false because the map only shows a marker, never a route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Sorts the location's hours into open and closed lists by type and shows them in one dialog.
	 */
	private void showLocationHours() {		
		LocationHours[] hours = location.getLocationHours();
		ArrayList<String> openHours = new ArrayList<String>();
		ArrayList<String> closedHours = new ArrayList<String>();
		
		// type 1 is open hours, type 2 is closed hours
		for(LocationHours h : hours) {
			// Entries whose type is neither 1 nor 2 fall through the switch and are left out of
			// the dialog.
			switch(h.getType()) {
			case 1:
				openHours.add(h.toString());
				break;
			case 2:
				closedHours.add(h.toString());
				break;
			}
		}
		
		// build the hours message string
		StringBuilder sb = new StringBuilder();
		// Both headings are always written, so with no hours of a type the dialog shows that
		// heading with nothing under it.
		sb.append("Open:\n");
		for(String s : openHours) {
			sb.append(s);
			sb.append("\n");
		}
		
		sb.append("\nClosed:\n");
		for(String s : closedHours) {
			sb.append(s);
			sb.append("\n");
		}
		
		AlertDialog alert = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.hours))
		.setMessage(sb.toString())
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    // Empty on purpose: pressing the button dismisses the dialog.
		    public void onClick(DialogInterface dialog, int which) {
		    }
		})
		.create();
		
		alert.show();
	}

	/**
	 * Item ids, not group ids; onOptionsItemSelected switches on these values.
	 */
	private final int MENU_POS_PHONE = 1;
	private final int MENU_POS_EMAIL = 2;
	private final int MENU_POS_WEB = 3;
	private final int MENU_POS_HOURS = 4;

	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item is added only when its data exists, so a location with no phone number gets no
		// Call item.
		if (!TextUtils.isEmpty(location.getPhoneNumber())) {
			MenuItem mi = menu.add(Menu.NONE, MENU_POS_PHONE, Menu.NONE,
					R.string.call).setIcon(R.drawable.ic_phone);
			// Asks for the item to sit in the action bar with its title beside the icon.
			MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS
					| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
		if (!TextUtils.isEmpty(location.getEmailAddress())) {
			MenuItem mi = menu.add(1, MENU_POS_EMAIL, Menu.NONE,
					R.string.email).setIcon(R.drawable.ic_email);
			MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS
					| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
		if (!TextUtils.isEmpty(location.getWebsiteAddress())) {
			MenuItem mi = menu.add(2, MENU_POS_WEB, Menu.NONE, R.string.web)
					.setIcon(R.drawable.ic_website);
			MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS
					| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
		// Only a null check: an empty hours array still adds the item, and the dialog then shows
		// just the two headings.
		if (location.getLocationHours() != null) {
			MenuItem mi = menu.add(3, MENU_POS_HOURS, Menu.NONE, R.string.hours)
					.setIcon(R.drawable.ic_clock);
			MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS
					| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_POS_PHONE:
			// A stored number such as 555-0100 becomes "tel:555-0100"; ACTION_DIAL opens the
			// dialer with it filled in but does not place the call.
			String uri = String.format("tel:%s", location.getPhoneNumber());
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse(uri));
			startActivity(callIntent);
			break;
		case MENU_POS_EMAIL:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL expects a String array of recipients, hence the one-element array.
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { location
					.getEmailAddress() });
			emailIntent.setType("plain/text");
			emailIntent
					.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
			// The chooser lets the user pick a mail app each time instead of using a default.
			ContactActivity.this.startActivity(Intent.createChooser(
					emailIntent, "Send mail..."));			
			break;
		case MENU_POS_WEB:
			// The stored website text is parsed as-is, so a value without a scheme reaches the
			// browser intent without one.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(location.getWebsiteAddress()));
			startActivity(browserIntent);
			break;		
		case MENU_POS_HOURS:
			showLocationHours();
			break;
		
		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			Intent homeIntent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP finishes any activities above an existing MainMenuActivity in the task,
			// returning to it instead of stacking a new copy.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		}

		// True for every id, including ones not matched above.
		return true;
	}

	@Override
	protected void onPause() {
		// SecureActivityProxy.onPause stores a locked status with this activity's name.
		SecureActivityProxy.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// SecureActivityProxy.onResume checks the stored lock time and may start the PIN login
		// before this screen is used.
		SecureActivityProxy.onResume(this);
		super.onResume();
	}

	/**
	 * doInBackground runs off the UI thread so geocoding does not block it, and onPostExecute runs
	 * on the UI thread where the map can be changed.
	 */
	private final class LookupAddressTask extends
			AsyncTask<String, Void, Address> {
		Context mContext;

		public LookupAddressTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected Address doInBackground(String... address) {
			// Geocodes with the device's default locale.
			Geocoder coder = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses;
			Address result = null;
			if (address != null && address.length > 0) {
				try {
					// Asks for at most 5 matches and keeps only the first; an IOException or an
					// empty result leaves result null.
					addresses = coder.getFromLocationName(address[0], 5);
					if (addresses != null && addresses.size() > 0) {
						result = addresses.get(0);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Address result) {
			// On a null result no marker is added and the map keeps its default view.
			if (result != null) {
				List<Overlay> mapOverlays = mapView.getOverlays();
				marker = mContext.getResources().getDrawable(
						R.drawable.da_marker_red);
				AddressMarker markerOverlay = new AddressMarker(marker);

				// GeoPoint takes microdegrees, so a latitude of 40.7128 becomes 40712800.
				GeoPoint p = new GeoPoint(
						(int) (result.getLatitude() * 1E6), 
						(int) (result.getLongitude() * 1E6));
				
				// The marker's title is the first address line and it has no snippet.
				markerOverlay.addOverlay(new OverlayItem(p, result
						.getAddressLine(0), null));
				
				mapOverlays.add(markerOverlay);

				mapView.getController().animateTo(p);
				// Zoom level 14 shows roughly a neighborhood around the marker.
				mapView.getController().setZoom(14);
			}
			
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Holds the items to draw in a list, and the base class reads them back through size and
	 * createItem.
	 */
	private final class AddressMarker extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public AddressMarker(Drawable defaultMarker) {
			// boundCenterBottom anchors the drawable so its bottom center sits on the item's
			// point, like a pin tip.
			super(boundCenterBottom(defaultMarker));
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must run after each change to the list so the overlay rereads size and
			// createItem; without it the new item is not drawn.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}
	}
}
