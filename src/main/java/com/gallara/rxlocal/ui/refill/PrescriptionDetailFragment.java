/*
 * Displays a single prescription taken from the fragment arguments: drug, status, patient, days
 * supply, refills, pill imprint text, expiration and last-fill dates, and a pill image. onCreate
 * injects the item service and picks up the prescription and the app's image loader. onCreateView
 * inflates the layout, caches its views and fills in the text fields. onResume then asks the item
 * service for an image URL for the prescription's NDC and loads that image into the image view.
 * Because the platform calls onCreate, then onCreateView, then onResume, currentRx and imgView are
 * both set before onResume uses them.
 */
package com.gallara.rxlocal.ui.refill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.ItemService;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.ImageLoader;

import java.text.DateFormat;

import javax.inject.Inject;

public class PrescriptionDetailFragment extends Fragment {

    public static final String PRESCRIPTION_ARG = "prescription";

    /**
     * Filled by the injection call in onCreate and null before it.
     */
    @Inject
    ItemService mItemService;

    /**
     * The prescription this page shows, read from the PRESCRIPTION_ARG argument.
     */
    Prescription currentRx;

    ImageLoader imageLoader;

    private ImageView imgView;

    private TextView txtDrugName;
    private TextView txtStatus;
    private TextView txtPatientName;
    private TextView txtDaysSupply;
    private TextView txtExpires;
    private TextView txtRefills;

    private TextView txtImprintDescription;
    private TextView txtImprintSideA;
    private TextView txtImprintSideB;
    private TextView txtLastFilled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Injection has to happen here, before onResume calls mItemService.
        RxLocalApp.from(getActivity()).inject(this);

        // Precondition: the fragment was given an arguments bundle holding PRESCRIPTION_ARG, as
        // the detail pager adapter does.
        currentRx = args.getParcelable(PRESCRIPTION_ARG);

        RxLocalApp app = (RxLocalApp) getActivity().getApplication();
        imageLoader = app.getImageLoader();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, reading the security token from shared preferences afresh each
        // time.
        SecurityToken token = RxLocalPrefs.getSharedPrefs(getActivity()).getSecurityToken();

        String imageUrl = mItemService.getItemUrl(token, currentRx.getNDC());

        imageLoader.DisplayImage(imageUrl, imgView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prescription_detail_fragment, container, false);

        findViews(v);

        loadPrescription();

        return v;
    }

    /**
     * Caches each view from the inflated layout; loadPrescription and onResume depend on these
     * fields being set.
     */
    private void findViews(View v) {
        this.txtDrugName = (TextView) v.findViewById(R.id.txtDrugName);
        this.txtStatus = (TextView) v.findViewById(R.id.txtStatus);
        this.txtPatientName = (TextView) v.findViewById(R.id.txtPatientName);
        this.txtLastFilled = (TextView) v.findViewById(R.id.txtLastFilled);
        this.txtDaysSupply = (TextView) v.findViewById(R.id.txtDaysSupply);
        this.txtExpires = (TextView) v.findViewById(R.id.txtExpires);
        this.txtRefills = (TextView) v.findViewById(R.id.txtRefills);
        this.txtImprintDescription = (TextView) v.findViewById(R.id.txtImprintDescription);
        this.txtImprintSideA = (TextView) v.findViewById(R.id.txtImprintSideA);
        this.txtImprintSideB = (TextView) v.findViewById(R.id.txtImprintSideB);
        this.imgView = (ImageView) v.findViewById(R.id.imgPillView);
    }

    private void loadPrescription() {

        this.txtDrugName.setText(currentRx.getDrugName());
        this.txtStatus.setText(currentRx.getStatusText());
        this.txtPatientName.setText(currentRx.getPatientName());
        // The numbers are turned into strings first because TextView.setText(int) would treat them
        // as string resource ids.
        this.txtDaysSupply.setText(Integer.toString(currentRx.getDaysSupply()));
        this.txtRefills.setText(Integer.toString(currentRx.getRefillsRemaining()));
        this.txtImprintDescription.setText(currentRx.getItemImprintDescription());

        // A non-empty side is shown as its label followed by the value, for example the side-one
        // label then ": A12" for imprint A12. TextUtils.isEmpty also catches null, and in that
        // case the field is cleared.
        if (!TextUtils.isEmpty(currentRx.getItemImprintSide1())) {
            String side1Description = String.format("%s: %s", getString(R.string.side_one),
                                                    currentRx.getItemImprintSide1());
            this.txtImprintSideA.setText(side1Description);
        } else {
            this.txtImprintSideA.setText(null);
        }

        if (!TextUtils.isEmpty(currentRx.getItemImprintSide2())) {
            String side2Description = String.format("%s: %s", getString(R.string.side_two),
                                                    currentRx.getItemImprintSide2());
            this.txtImprintSideB.setText(side2Description);
        } else {
            this.txtImprintSideB.setText(null);
        }

        // Uses the short date format from the device's locale and settings, shared by both dates
        // below.
        final DateFormat format = android.text.format.DateFormat.getDateFormat(getActivity());

        // A missing expiration shows "?" instead of a blank field; the last-filled date follows
        // the same rule.
        if (currentRx.getExpiration() != null) {
            this.txtExpires.setText(format.format(currentRx.getExpiration()));
        } else {
            txtExpires.setText("?");
        }

        if (currentRx.getLastFilled() != null) {
            this.txtLastFilled.setText(format.format(currentRx.getLastFilled()));
        } else {
            txtLastFilled.setText("?");
        }
    }
}
