/*
 * Builds one list page from fragment arguments. A "data" list of ListProperty items is rendered
 * through an ArrayAdapter whose getView fills either a two-line row or a one-line row. Clicks are
 * only forwarded to an external listener. The arguments must be set before the fragment reaches
 * onActivityCreated.
 */
package com.gallara.rxlocal.ui.profile;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocalmobile.R;
import com.gallara.util.ListProperty;

import java.util.ArrayList;

/**
 * One page of the pocket profile: the properties passed under "data", each as its name with its
 * value below it, or with "isHorizontal" as "name: value" on one line.
 */
public class ProfileListFragment extends ListFragment {
    /**
     * Kept only in this field and not in the arguments, so a recreated fragment forwards no clicks
     * until the listener is set again.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expects the parcelable list under "data". With no arguments at all, getArguments()
        // returns null and this line throws.
        ArrayList<ListProperty> data = getArguments().getParcelableArrayList("data");
        final boolean isHorizontal = getArguments().getBoolean("isHorizontal");
        // A missing "isHorizontal" reads as false, which gives the two-line layout.
        final int rowLayout = isHorizontal ? R.layout.list_row_single : R.layout.list_row_double;

        setListAdapter(new ArrayAdapter<ListProperty>(getActivity(), rowLayout, R.id.text1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row always has the same layout, because rowLayout is fixed for the
                // whole adapter, so it can be reused without checking its type.
                View row = convertView != null ? convertView
                        : getActivity().getLayoutInflater().inflate(rowLayout, parent, false);
                ListProperty property = getItem(position);
                TextView text1 = (TextView) row.findViewById(R.id.text1);
                if (isHorizontal) {
                    // For example, the name "Height" and the value "180 cm" show as "Height: 180
                    // cm". A null value prints as "null", as it does in the text2 branch through
                    // String.valueOf.
                    text1.setText(String.format("%s: %s", property.getName(), property.getValue()));
                } else {
                    text1.setText(property.getName());
                    ((TextView) row.findViewById(R.id.text2)).setText(String.valueOf(property.getValue()));
                }
                return row;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A click with no listener set does nothing.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(l, v, position, id);
        }
    }
}
