/*
 * Hands a pager the fragments of one caller-given list, page N showing the fragment at index N.
 */
package com.peldetia.muses.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter that shows the given fragments in list order, one page each.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance, not a new one, so each page is always the fragment the
		// caller built.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return fragmentList == null ? 0 : fragmentList.size();
	}
}
