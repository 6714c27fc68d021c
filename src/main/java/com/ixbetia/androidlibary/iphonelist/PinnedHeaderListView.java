package com.ixbetia.androidlibary.iphonelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter. Its OnItemClickListener turns a click on a row into
 * the section and the item's index inside that section, or into a click on a section header.
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			SectionedBaseAdapter adapter;
			// List header views come first and shift the adapter's positions.
			int position = rawPosition;
			if (adapterView instanceof ListView) {
				position -= ((ListView) adapterView).getHeaderViewsCount();
			}
			if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
				adapter = (SectionedBaseAdapter) ((HeaderViewListAdapter) adapterView.getAdapter())
						.getWrappedAdapter();
			} else {
				adapter = (SectionedBaseAdapter) adapterView.getAdapter();
			}
			if (position < 0 || position >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			if (adapter.isSectionHeader(position)) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(position), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
