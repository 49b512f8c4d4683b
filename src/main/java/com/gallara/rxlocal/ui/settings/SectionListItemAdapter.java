/*
 * ArrayAdapter over ListItem that inflates or reuses a single-line row for each position and puts
 * the item's title in it. isHeader is never consulted, so headers and entries look the same.
 */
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
 * Shows each item's title as a plain row.
 */
public class SectionListItemAdapter extends ArrayAdapter<ListItem> {
	private final LayoutInflater mInflater;

	public SectionListItemAdapter(Context context, List<ListItem> items) {
		// Passes 0 as the layout resource because getView is overridden and inflates its own row.
		super(context, 0, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = getItem(position);
		// Every row uses the same layout, so any recycled view can be reused as it is.
		View row = convertView;
		if (row == null) {
			row = mInflater.inflate(R.layout.list_row_single, parent, false);
		}
		((TextView) row.findViewById(R.id.text1)).setText(item.getTitle());
		return row;
	}
}
