package com.gallara.rxlocal.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallara.rxlocalmobile.R;

import java.util.List;

/**
 * Shows headers as section rows that cannot be selected and entries as plain rows.
 */
public class SectionListItemAdapter extends ArrayAdapter<ListItem> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_HEADER = 1;

    private final LayoutInflater mInflater;

    public SectionListItemAdapter(Context context, List<ListItem> items) {
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader() ? TYPE_HEADER : TYPE_ENTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isHeader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(item.isHeader() ? R.layout.list_prescription_section_header
                    : R.layout.list_row_single, parent, false);
        }
        ((TextView) row.findViewById(R.id.text1)).setText(item.getTitle());
        return row;
    }
}
