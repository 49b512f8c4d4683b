/*
 * Lists the medications in one patient reminder collection, each row showing drug name, directions
 * and a thumbnail. The collection arrives as JSON in the fragment arguments under COLLECTION_KEY
 * and is parsed once in onCreate. The adapter then reads rows back from mData by position.
 * Injection in onCreate has to fill mItemService before any row is drawn, because getView uses it
 * to build each thumbnail URL.
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.ItemService;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.ImageLoader;

import javax.inject.Inject;

public class ReminderMedicationDetailFragment extends ListFragment {
    public final static String COLLECTION_KEY = "medCollection";

    ImageLoader imageLoader;
    PatientReminderMedCollection mData;

    @Inject
    ItemService mItemService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required here: if they are null, the getString call below throws a
        // NullPointerException.
        Bundle args = this.getArguments();

        // Fills mItemService, which getView uses for image URLs.
        RxLocalApp.from(getActivity()).inject(this);

        String collectionJson = args.getString(COLLECTION_KEY);
        mData = PatientReminderMedCollection.fromJson(collectionJson);

        RxLocalApp app = (RxLocalApp)getActivity().getApplication();
        imageLoader = app.getImageLoader();

        ArrayAdapter<ReminderMedication> adapter = new ArrayAdapter<ReminderMedication>(
                getActivity(), R.layout.list_reminder_medication_detail_row, mData.getMedications()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;

                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A recycled row is kept as is; only a missing row is inflated.
                if (convertView == null) {
                    rowView = inflater.inflate(R.layout.list_reminder_medication_detail_row, parent, false);
                }

                ReminderMedication med = mData.getMedications().get(position);

                TextView text1 = (TextView)rowView.findViewById(R.id.text1);
                TextView text2 = (TextView)rowView.findViewById(R.id.text2);
                text1.setText(med.getDrugName());
                // Directions go on a second line, under the localized label.
                text2.setText(getString(R.string.directions_label) + "\n" + med.getDirections());

                ImageView thumbnail = (ImageView)rowView.findViewById(R.id.imgPillView);

                // The security token is read from shared preferences on every row render, so each
                // image URL uses whatever token is stored at that moment.
                SecurityToken token = RxLocalPrefs
                        .getSharedPrefs(getActivity())
                        .getSecurityToken();

                // Requests a 75 by 75 image for the item, keyed by the medication's getNDC()
                // value.
                String imageUrl = mItemService.getItemUrl(token, med.getNDC(), 75, 75);
                imageLoader.DisplayImage(imageUrl, thumbnail);

                return rowView;
            }
        };

        setListAdapter(adapter);
    }
}
