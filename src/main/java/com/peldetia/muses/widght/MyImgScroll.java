/*
 * start() stores the pages and indicator settings, inflates one dot per page, installs an adapter
 * that hands out the caller's own views and a listener that recolors the dots, then schedules the
 * first tick. Ticks run on a Handler and repost themselves. Touching the pager pauses them,
 * lifting the finger resumes them, and detaching from the window cancels them. Calling start()
 * again replaces everything.
 */
package com.peldetia.muses.widght;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 图片轮播: start() 给出页面和指示点, 每 scrollTime 毫秒翻到下一页, 最后一页之后回到第一页.
 * 手指按住时暂停, 松开后继续.
 */
public class MyImgScroll extends ViewPager {
	private Activity mActivity;
	private List<View> mListViews;
	private int mScrollTime = 0;
	private LinearLayout mOvalLayout;
	private int mFocusedId, mNormalId, mOvalLayoutItemId;
	private Handler mHandler = new Handler();

	/**
	 * Three pages at index 2 give (2+1)%3 = 0, back to the first page. Reposting itself keeps the
	 * chain going; with one page or none it stops without rescheduling.
	 */
	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mListViews != null && mListViews.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % mListViews.size(), true);
				mHandler.postDelayed(this, mScrollTime);
			}
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 * 
	 * @param mainActivity 所在界面
	 * @param imgList 每页的View
	 * @param scrollTime 翻页间隔(毫秒), 0 表示不自动翻页
	 * @param ovalLayout 放指示点的布局, 可为null
	 * @param ovalLayoutId 单个指示点的布局
	 * @param ovalLayoutItemId 指示点布局里的点的id
	 * @param focusedId 当前页的点的背景
	 * @param normalId 其它页的点的背景
	 */
	public void start(Activity mainActivity, List<View> imgList, int scrollTime,
			LinearLayout ovalLayout, int ovalLayoutId, int ovalLayoutItemId, int focusedId,
			int normalId) {
		// Cancels any pending tick before the fields it reads are replaced.
		stopTimer();
		mActivity = mainActivity;
		mListViews = imgList;
		mScrollTime = scrollTime;
		mOvalLayout = ovalLayout;
		mOvalLayoutItemId = ovalLayoutItemId;
		mFocusedId = focusedId;
		mNormalId = normalId;
		if (mOvalLayout != null) {
			mOvalLayout.removeAllViews();
			// Dots are added in page order, so child i of the layout stands for page i in
			// showOval.
			for (int i = 0; i < mListViews.size(); i++) {
				mOvalLayout.addView(mActivity.getLayoutInflater().inflate(ovalLayoutId, mOvalLayout, false));
			}
		}
		setAdapter(new ImgPagerAdapter());
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showOval(position);
			}
		});
		// The dots are set directly for page 0 instead of waiting for a page-selected callback.
		setCurrentItem(0);
		showOval(0);
		startTimer();
	}

	private void showOval(int position) {
		if (mOvalLayout == null) {
			return;
		}
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			// A dot layout without the item id is skipped rather than recolored.
			View oval = mOvalLayout.getChildAt(i).findViewById(mOvalLayoutItemId);
			if (oval != null) {
				oval.setBackgroundResource(i == position ? mFocusedId : mNormalId);
			}
		}
	}

	private void startTimer() {
		// Removing first means repeated calls never leave two chains queued; an interval of 0 ms
		// or a single page schedules nothing.
		mHandler.removeCallbacks(mScrollTask);
		if (mScrollTime > 0 && mListViews != null && mListViews.size() > 1) {
			mHandler.postDelayed(mScrollTask, mScrollTime);
		}
	}

	private void stopTimer() {
		mHandler.removeCallbacks(mScrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index, so a second finger's POINTER_DOWN and POINTER_UP match
		// neither branch: the timer pauses on the first finger down and resumes on the final up or
		// on cancel.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			stopTimer();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startTimer();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here keeps the Handler from holding the pending task, and through it this
		// view, after the view leaves the window.
		stopTimer();
		super.onDetachedFromWindow();
	}

	private class ImgPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The list's own view is attached to the pager, and Android allows one parent per
			// view, so each entry must be a distinct view not attached anywhere else.
			View view = mListViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
