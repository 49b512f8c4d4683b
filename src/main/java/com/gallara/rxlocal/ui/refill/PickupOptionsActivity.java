/*
 * Lets the user choose pickup or delivery for a list of selected prescriptions, shows the time and
 * delivery details the refill service returns, and submits the refill. onCreate restores saved
 * state or reads intent extras, then either rebuilds the view from a saved PickupOptionsResult or
 * calls fetchPickupOptions. A successful fetch goes through loadResult, which stores mResult and
 * rebuilds the options menu. The menu offers refresh while mResult is null and submit once it is
 * set, so submitRefills runs only after a result has loaded. The radio group drives
 * switchLayoutStateTo, and a successful submission starts MainMenuActivity with the pickup time
 * and chosen mode.
 */
package com.gallara.rxlocal.ui.refill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsRequest;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsResult;
import com.gallara.rxlocal.service.contract.refill.RefillRequest;
import com.gallara.rxlocal.service.contract.refill.RefillResponse;
import com.gallara.rxlocal.ui.BaseSecureActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own RadioGroup listener, so onCheckedChanged sees each change of the pickup or
 * delivery choice.
 */
public class PickupOptionsActivity extends BaseSecureActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Serves as the key both for the intent extra the caller supplies and for the saved-state
     * bundle, so the same list is read back either way.
     */
    public static final String ARG_PRESCRIPTIONS = "prescription";
    /**
     * Shared by the intent extra and saved state; a missing extra reads as 0, which hides the
     * warning.
     */
    public static final String ARG_RECENTLY_SUBMITTED_COUNT = "recentlySubmittedRxCount";
    /**
     * Only saved state uses this key, and the result is never taken from the intent.
     */
    private static final String ARG_PICKUP_OPTIONS_RESULT = "pickupOptionsResult";
    /**
     * Doubles as the menu item id that onOptionsItemSelected switches on, so it must stay distinct
     * from MENU_POS_REFRESH and android.R.id.home.
     */
    private final int MENU_POS_REFILL = 2;
    private final int MENU_POS_REFRESH = 3;
    @Inject
    RefillService refillService;
    @InjectView(R.id.radioPickup)
    RadioButton mRadioPickup;
    @InjectView(R.id.radioDelivery)
    RadioButton mRadioDelivery;
    @InjectView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @InjectView(R.id.txtEarliest)
    TextView mTxtEarliest;
    @InjectView(R.id.txtPickupTime)
    TextView mTxtPickupTime;
    @InjectView(R.id.txtDelivery)
    TextView mTxtDelivery;
    @InjectView(R.id.txtDeliveryAddress)
    TextView mTxtDeliveryAddress;
    @InjectView(R.id.txtPhoneNumber)
    TextView mTxtPhoneNumber;
    @InjectView(R.id.txtInaccuracyWarning)
    TextView mTxtInaccuracyWarning;
    @InjectView(R.id.viewFlipper)
    ViewFlipper mViewFlipper;
    @InjectView(R.id.txtQuestionsOrComments)
    TextView mTxtQuestionsOrComments;
    @InjectView(R.id.comments)
    EditText mComments;
    @InjectView(R.id.imgArrowCue)
    ImageView mImgArrowCue;
    @InjectView(R.id.txtLoadError)
    TextView mTxtLoadError;
    @InjectView(R.id.txtPrescriptionCount)
    TextView mTxtPrescriptionCount;
    @InjectView(R.id.txtRecentlySubmittedWarning)
    TextView mTxtRecentlySubmittedWarning;
    @InjectView(R.id.txtCall)
    TextView mTxtCall;
    /**
     * Index of the ViewFlipper child now shown: 0 for pickup and 1 for delivery, per
     * onCheckedChanged.
     */
    private int currentLayoutState;
    /**
     * Null until a fetch succeeds or saved state supplies it; once set it is never cleared, and it
     * decides which menu item appears.
     */
    private PickupOptionsResult mResult;
    private ArrayList<Prescription> prescriptions;
    /**
     * Number substituted into the recently-submitted warning; zero or less hides the warning.
     */
    private int recentlySubmittedRxCount;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "PickupOptionsActivity";
        setContentView(R.layout.activity_pickup_options);
        // Dagger fills refillService and ButterKnife binds the views; both must come before the
        // code below, which touches the views and may start a fetch through refillService.
        RxLocalApp.from(this).inject(this);
        ButterKnife.inject(this);
        showHomeAsUp();

        // After recreation these may still be null, since onSaveInstanceState leaves out absent
        // values.
        if (savedInstanceState != null) {
            mResult = savedInstanceState.getParcelable(ARG_PICKUP_OPTIONS_RESULT);
            prescriptions = savedInstanceState.getParcelableArrayList(ARG_PRESCRIPTIONS);
            recentlySubmittedRxCount = savedInstanceState.getInt(ARG_RECENTLY_SUBMITTED_COUNT);
        }
        // Assumes the flipper starts on its first child, matching the pickup state at index 0.
        currentLayoutState = 0;
        mTxtInaccuracyWarning.setMovementMethod(new ScrollingMovementMethod());
        mRadioGroup.setOnCheckedChangeListener(this);

        // Intent extras are read only when no saved list exists, and that path also draws the
        // recently-submitted warning.
        if (prescriptions == null) {
            loadIntentExtras();
        }
        // Substitutes the list size into the n_refills_selected format string, so a list of 3
        // prescriptions shows that string with 3 filled in.
        mTxtPrescriptionCount.setText(String.format(getString(R.string.n_refills_selected),
                prescriptions.size()));
        // Without a result the controls are disabled and a fetch starts. With a saved result the
        // view is rebuilt with no network call, and the warning is redrawn from the restored
        // count.
        if (mResult == null) {
            ToggleControls(false);
            fetchPickupOptions();
        } else {
            ToggleControls(true);
            loadResult(mResult);
            loadRecentlySubmittedRxCount();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(ARG_RECENTLY_SUBMITTED_COUNT, recentlySubmittedRxCount);
        // Absent values are left out rather than stored as null, so onCreate sees null and
        // refetches or rereads the intent.
        if (mResult != null) {
            savedInstanceState.putParcelable(ARG_PICKUP_OPTIONS_RESULT, mResult);
        }

        if (prescriptions != null) {
            savedInstanceState.putParcelableArrayList(ARG_PRESCRIPTIONS, prescriptions);
        }
    }

    @SuppressLint("NewApi")
    private void ToggleControls(boolean enabled) {
        mRadioGroup.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        mTxtEarliest.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        mTxtPrescriptionCount.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        mImgArrowCue.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        mTxtLoadError.setVisibility(!enabled ? View.VISIBLE : View.INVISIBLE);

        mTxtQuestionsOrComments.setEnabled(enabled);
    }

    private void fetchPickupOptions() {
        // ToggleControls(false), from onCreate or an earlier failed fetch, leaves the cue and
        // error visible, so both are hidden again while this request is pending.
        mImgArrowCue.setVisibility(View.INVISIBLE);
        mTxtLoadError.setVisibility(View.INVISIBLE);

        PickupOptionsRequest request = new PickupOptionsRequest();
        request.securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
        request.prescriptions = prescriptions;

        showLoading();
        Callback<PickupOptionsResult> callback = new Callback<PickupOptionsResult>() {
            @Override
            public void success(PickupOptionsResult pickupOptionsResult, Response response) {
                hideLoading();
                // A service-level error arrives through success with isError set and is handled
                // like a transport failure, leaving the controls disabled.
                if (pickupOptionsResult.isError) {
                    ToggleControls(false);
                    handleError(pickupOptionsResult);
                } else {
                    ToggleControls(true);
                    loadResult(pickupOptionsResult);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                ToggleControls(false);
                handleError(retrofitError);
            }
        };

        // Returns at once, and the callback runs later and hides the loading indicator on every
        // outcome.
        refillService.getPickupOptions(request, callback);
    }

    protected void loadResult(PickupOptionsResult pickupOptionsResult) {
        mResult = pickupOptionsResult;

        // GONE removes the delivery button from the group's layout when delivery is unavailable,
        // leaving pickup as the only choice.
        mRadioDelivery.setVisibility(mResult.isDeliveryAvailable() ? View.VISIBLE : View.GONE);

        // Formats the time with a medium date style and a short time style in the default locale.
        String pickupTime =
                SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT)
                        .format(mResult.getPickupTime());
        mTxtPickupTime.setText(pickupTime);
        mTxtPhoneNumber.setText(mResult.getDeliveryPhoneNumber());
        // Puts the street address on the first line and city, state code and zip on the second;
        // the spaces around the line break show up as text, and two spaces sit before the zip.
        String addressBlock =
                String.format("%s \n %s, %s  %s", mResult.getDeliveryAddress(),
                        mResult.getDeliveryCity(), mResult.getDeliveryStateCode(),
                        mResult.getDeliveryZipCode());
        mTxtDeliveryAddress.setText(addressBlock);

        // The warning keeps its layout text unless the result supplies a non-empty disclaimer.
        if (mResult.getDeliveryDisclaimer() != null && mResult.getDeliveryDisclaimer().length() > 0) {
            mTxtInaccuracyWarning.setText(mResult.getDeliveryDisclaimer());
        }

        // Rebuilds the options menu so that onCreateOptionsMenu replaces refresh with submit now
        // that mResult is set.
        supportInvalidateOptionsMenu();
    }

    protected void loadIntentExtras() {
        // get the passed prescriptions
        prescriptions = getIntent().getParcelableArrayListExtra(ARG_PRESCRIPTIONS);

        recentlySubmittedRxCount = getIntent().getIntExtra(ARG_RECENTLY_SUBMITTED_COUNT, 0);
        loadRecentlySubmittedRxCount();
    }

    private void loadRecentlySubmittedRxCount() {
        // A count of 2, for example, is substituted into recently_filled_warning and shown;
        // otherwise INVISIBLE keeps the view's space reserved.
        if (recentlySubmittedRxCount > 0) {
            mTxtRecentlySubmittedWarning.setText(String.format(
                    getString(R.string.recently_filled_warning), recentlySubmittedRxCount));
            mTxtRecentlySubmittedWarning.setVisibility(View.VISIBLE);
        } else {
            mTxtRecentlySubmittedWarning.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group is cleared, leaves the layout unchanged.
        if (checkedId == R.id.radioPickup) {
            switchLayoutStateTo(0);
        } else if (checkedId == R.id.radioDelivery) {
            switchLayoutStateTo(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // only show the "submit refill" option if pickup options have been loaded
        if (mResult == null) {
            // Refresh lets the user retry fetchPickupOptions after a failed load.
            MenuItem mi = menu.add(Menu.NONE, MENU_POS_REFRESH, Menu.NONE, R.string.refresh);
            MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM |
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            MenuItem mi = menu.add(Menu.NONE, MENU_POS_REFILL, Menu.NONE, R.string.submit_refill);
            MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM |
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.findItem(MENU_POS_REFILL).setEnabled(mResult != null);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through goBack, inherited from the base activity.
                goBack();
                break;
            case MENU_POS_REFILL:
                submitRefills();
                break;
            case MENU_POS_REFRESH:
                fetchPickupOptions();
                break;
            default:
                break;
        }

        // Every item, handled here or not, is also passed to the superclass, and its return value
        // is used.
        return super.onOptionsItemSelected(item);
    }

    public void switchLayoutStateTo(int switchTo) {
        // Steps one child at a time until the index matches, choosing the slide direction per
        // step. From 0 to 1, for example, it increments once, slides the next child in from the
        // right and calls showNext. Passing the current index does nothing.
        while (currentLayoutState != switchTo) {
            if (currentLayoutState > switchTo) {
                currentLayoutState--;
                mViewFlipper.setInAnimation(inFromLeftAnimation());
                mViewFlipper.setOutAnimation(outToRightAnimation());
                mViewFlipper.showPrevious();
            } else {
                currentLayoutState++;
                mViewFlipper.setInAnimation(inFromRightAnimation());
                mViewFlipper.setOutAnimation(outToLeftAnimation());
                mViewFlipper.showNext();
            }
        }
    }

    private void loadRefillResponse(RefillResponse response) {
        Intent intent = new Intent(PickupOptionsActivity.this, MainMenuActivity.class);
        // With a null response the menu activity starts with no extras; otherwise it gets the
        // pickup time and whether pickup was checked.
        if (response != null) {
            intent.putExtra("PickupTime", response.pickupTime);
            intent.putExtra("IsPickup", mRadioPickup.isChecked());
        }
        startActivity(intent);
    }

    private void submitRefills() {
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
        final RefillRequest request = new RefillRequest(getApplicationContext(),
                prefs.getSecurityToken());
        request.comments = mComments.getText().toString();
        // mResult is non-null here because the submit item is added only after a result has
        // loaded.
        request.pickupTimeGiven = mResult.getPickupTime();
        // False is sent whenever the pickup button is not checked.
        request.isPickup = mRadioPickup.isChecked();
        request.phoneNumber = mResult.getDeliveryPhoneNumber();
        request.prescriptions = prescriptions;

        showLoading();

        refillService.submitRefill(request, new Callback<RefillResponse>() {
            @Override
            public void success(RefillResponse refillResponse, Response response) {
                hideLoading();
                // As with the fetch, an isError response goes to handleError and the screen stays
                // open.
                if (refillResponse.isError) {
                    handleError(refillResponse);
                } else {
                    loadRefillResponse(refillResponse);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    /**
     * Slides the incoming view from one parent width to the right into place over 300 ms, speeding
     * up as it goes; used with outToLeftAnimation when stepping forward.
     */
    protected Animation inFromRightAnimation() {
        Animation inFromRight =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves the outgoing view one parent width to the left over 300 ms.
     */
    protected Animation outToLeftAnimation() {
        Animation outToLeft =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeft.setDuration(300);
        outToLeft.setInterpolator(new AccelerateInterpolator());
        return outToLeft;
    }

    /**
     * Used when stepping back: the incoming view enters from one parent width to the left.
     */
    protected Animation inFromLeftAnimation() {
        Animation inFromLeft =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(300);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Pairs with inFromLeftAnimation and pushes the old view one parent width to the right.
     */
    protected Animation outToRightAnimation() {
        Animation outToRight =
                new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.0f);
        outToRight.setDuration(300);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }

}
