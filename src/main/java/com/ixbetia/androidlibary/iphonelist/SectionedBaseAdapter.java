/*
 * Each section takes getCountForSection+1 flat rows, because its header row comes first. Every
 * position method repeats a walk from section 0, so a lookup costs time linear in the section
 * count, and a subclass's counts must not change between the calls made for one row. Header rows
 * report view type 0 and item rows type 1, so ListView recycles each kind only into its own kind.
 */
package com.ixbetia.androidlibary.iphonelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A BaseAdapter built from sections: each section is one header row followed by its item rows.
 * Subclasses describe the sections; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * ListView requires view types in 0 to getViewTypeCount()-1, here 0 and 1.
	 */
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Sections of 2 and 3 items give (2+1) + (3+1) = 7 rows; no sections give 0.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		if (isSectionHeader(position)) {
			return 0;
		}
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView,
				parent);
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	/**
	 * The section a flat position belongs to; -1 past the end.
	 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// With sections of 2 and 3 items, section 0 spans positions 0 to 2 and section 1 spans
			// 3 to 6, so position 4 returns 1.
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		return -1;
	}

	/**
	 * The item index inside its section for a flat position; -1 for a section header.
	 */
	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// The minus one skips the header row: position 4 in section 1 (start 3) gives 0,
				// and the header at 3 gives 3-3-1 = -1.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	public final boolean isSectionHeader(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == start) {
				return true;
			}
			// Once position falls below a section's start, it lay among the previous section's
			// items; a negative position returns false here on the first round.
			if (position < start) {
				return false;
			}
			start += getCountForSection(i) + 1;
		}
		// Reached for a position past the last header that is not itself a header, for example 5
		// with sections of 2 and 3, and also when there are no sections.
		return false;
	}
}
