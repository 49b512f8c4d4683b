package com.gallara.rxlocal.ui.settings;

/**
 * A row of a sectioned list: a section header or an entry.
 */
public interface ListItem {
	boolean isHeader();

	String getTitle();
}
