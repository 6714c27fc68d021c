package com.ixbetia.androidlibary.pulltorefrsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.R;

/**
 * A vertical LinearLayout holding a header, the refreshable view T and a footer. Pulling down
 * while T is at its top shows the header; releasing it far enough starts a refresh in mode
 * MODE_PULL_DOWN_TO_REFRESH. Subclasses start MODE_PULL_UP_TO_REFRESH with startRefresh. The
 * refresh shows its header or footer until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	/** The finger moves this much further than the header does. */
	private static final float FRICTION = 2.0f;
	/** How far (in dp, after friction) the header must be pulled to refresh on release. */
	private static final int RELEASE_DISTANCE_DP = 60;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final View headerLayout;
	private final View footerLayout;
	private final int touchSlop;
	private final float releaseDistance;

	private OnRefreshListener onRefreshListener;
	private int currentMode = MODE_PULL_DOWN_TO_REFRESH;
	private boolean refreshing;
	private boolean isBeingDragged;
	private boolean readyToRelease;
	private float initialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = RELEASE_DISTANCE_DP * getResources().getDisplayMetrics().density;
		LayoutInflater inflater = LayoutInflater.from(context);
		headerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		addView(headerLayout);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footerLayout = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		addView(footerLayout);
		resetLoadingLayout(headerLayout);
		resetLoadingLayout(footerLayout);
	}

	/**
	 * Creates the view this layout makes refreshable.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its very top, so a pull down may start.
	 */
	protected abstract boolean isReadyForPullDown();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * The mode of the current or last refresh: 1 pulled down at the top, 2 pulled up at the bottom.
	 */
	public int getCurrentMode() {
		return currentMode;
	}

	/**
	 * Ends the refresh and hides its header or footer.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		resetLoadingLayout(headerLayout);
		resetLoadingLayout(footerLayout);
	}

	/**
	 * Shows the refreshing header (mode 1) or footer (mode 2) and runs the listener. Does nothing
	 * while a refresh is running.
	 */
	protected void startRefresh(int mode) {
		if (refreshing) return;
		refreshing = true;
		currentMode = mode;
		View layout = mode == MODE_PULL_DOWN_TO_REFRESH ? headerLayout : footerLayout;
		layout.setVisibility(VISIBLE);
		((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setText(R.string.pull_to_refresh_refreshing_label);
		layout.findViewById(R.id.pull_to_refresh_image).setVisibility(GONE);
		layout.findViewById(R.id.pull_to_refresh_progress).setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void resetLoadingLayout(View layout) {
		layout.setVisibility(GONE);
		layout.setPadding(layout.getPaddingLeft(), 0, layout.getPaddingRight(), layout.getPaddingBottom());
		((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setText(R.string.pull_to_refresh_pull_label);
		ImageView image = (ImageView) layout.findViewById(R.id.pull_to_refresh_image);
		image.setVisibility(VISIBLE);
		image.setRotation(0);
		layout.findViewById(R.id.pull_to_refresh_progress).setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				isBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isBeingDragged && event.getY() - initialY > touchSlop && isReadyForPullDown()) {
					isBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, e.g. an empty list.
				initialY = event.getY();
				return isReadyForPullDown();
			case MotionEvent.ACTION_MOVE:
				if (!isBeingDragged && event.getY() - initialY > touchSlop && isReadyForPullDown()) {
					isBeingDragged = true;
				}
				if (isBeingDragged) {
					pullEvent(Math.max(0, event.getY() - initialY) / FRICTION);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					isBeingDragged = false;
					if (readyToRelease && event.getAction() == MotionEvent.ACTION_UP) {
						readyToRelease = false;
						resetLoadingLayout(headerLayout);
						startRefresh(MODE_PULL_DOWN_TO_REFRESH);
					} else {
						readyToRelease = false;
						resetLoadingLayout(headerLayout);
					}
					return true;
				}
				return false;
		}
		return false;
	}

	/**
	 * Shows the header pushed down by the pulled distance, with the pull or release label.
	 */
	private void pullEvent(float distance) {
		headerLayout.setVisibility(VISIBLE);
		headerLayout.setPadding(headerLayout.getPaddingLeft(), (int) Math.min(distance, releaseDistance),
				headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
		readyToRelease = distance >= releaseDistance;
		((TextView) headerLayout.findViewById(R.id.pull_to_refresh_text)).setText(readyToRelease
				? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		headerLayout.findViewById(R.id.pull_to_refresh_image).setRotation(readyToRelease ? 180 : 0);
	}
}
