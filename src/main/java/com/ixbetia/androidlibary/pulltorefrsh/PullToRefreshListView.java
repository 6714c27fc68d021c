package com.ixbetia.androidlibary.pulltorefrsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top (mode 1) and when scrolled to its last
 * row (mode 2). The ListView is a child of this layout, not a list header, so its positions are
 * those of its own adapter (plus any header views the caller adds to it).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The user scrolled the last row into view and the list came to rest.
				ListAdapter adapter = view.getAdapter();
				if (scrollState == SCROLL_STATE_IDLE && adapter != null && !adapter.isEmpty()
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					startRefresh(MODE_PULL_UP_TO_REFRESH);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			return first == null || first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}
}
