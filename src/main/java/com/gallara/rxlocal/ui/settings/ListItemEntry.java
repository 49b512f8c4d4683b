package com.gallara.rxlocal.ui.settings;

/**
 * A selectable row; entryItemId tells the screen which action it stands for.
 */
public class ListItemEntry implements ListItem {
	public final String title;
	public final int entryItemId;

	public ListItemEntry(String title, int entryItemId) {
		this.title = title;
		this.entryItemId = entryItemId;
	}

	@Override
	public boolean isHeader() {
		return false;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
