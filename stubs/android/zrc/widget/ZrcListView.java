// Stand-in for the ZrcListView library: a ListView with pull-to-refresh and load-more.
// refresh() marks the list refreshing and then runs the refresh listener on the main thread;
// setRefreshSuccess()/setRefreshFail() end the refresh. After startLoadMore(), the load-more
// listener runs (once) when the last item comes into view, until startLoadMore() is called again
// or stopLoadMore() turns load-more off. The header and footer draw the two states.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnStartListener refreshStartListener;
	private OnStartListener loadMoreStartListener;
	private AbsListView.OnScrollListener scrollListener;
	private SimpleHeader header;
	private SimpleFooter footer;
	private int itemAnimForTopIn;
	private int itemAnimForBottomIn;

	private boolean refreshing;
	private boolean loadMoreEnabled;
	private boolean loadingMore;

	private final Runnable startRefresh = new Runnable() {
		@Override
		public void run() {
			if (!refreshing) {
				return;
			}
			if (refreshStartListener != null) {
				refreshStartListener.onStart();
			} else {
				setRefreshFail();
			}
		}
	};

	private final Runnable startLoadMore = new Runnable() {
		@Override
		public void run() {
			if (loadingMore && loadMoreStartListener != null) {
				loadMoreStartListener.onStart();
			}
		}
	};

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (loadMoreEnabled && !loadingMore && !refreshing && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadingMore = true;
					invalidate();
					handler.post(startLoadMore);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshStartListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreStartListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int adapterPosition = position - getHeaderViewsCount();
				if (adapterPosition >= 0 && adapterPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					listener.onItemClick(ZrcListView.this, view, adapterPosition, id);
				}
			}
		});
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
	}

	/** Accepted; items appear without animation. */
	public void setItemAnimForTopIn(int animResId) {
		itemAnimForTopIn = animResId;
	}

	/** Accepted; items appear without animation. */
	public void setItemAnimForBottomIn(int animResId) {
		itemAnimForBottomIn = animResId;
	}

	/** Starts a refresh, unless one is running. */
	public void refresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		invalidate();
		handler.post(startRefresh);
	}

	public void setRefreshSuccess() {
		setRefreshSuccess(null);
	}

	/** Ends the refresh; the message is not shown. */
	public void setRefreshSuccess(String message) {
		endRefresh();
	}

	public void setRefreshFail() {
		endRefresh();
	}

	private void endRefresh() {
		refreshing = false;
		handler.removeCallbacks(startRefresh);
		invalidate();
	}

	public void startLoadMore() {
		loadMoreEnabled = true;
		loadingMore = false;
		handler.removeCallbacks(startLoadMore);
		invalidate();
	}

	public void stopLoadMore() {
		loadMoreEnabled = false;
		loadingMore = false;
		handler.removeCallbacks(startLoadMore);
		invalidate();
	}

	/** Back to the idle state at the top: no refresh, no load-more. */
	public void reset() {
		endRefresh();
		stopLoadMore();
		setSelection(0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing && header != null) {
			header.draw(canvas, getWidth());
		}
		if (loadingMore && footer != null) {
			footer.draw(canvas, getWidth(), getHeight());
		}
	}
}
