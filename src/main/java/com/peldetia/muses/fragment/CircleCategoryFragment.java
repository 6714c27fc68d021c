/*
 * Host fragment that shows one of two sibling fragments from the activity's fragment manager,
 * chosen by the stored "maiden" preference. When the flag is false the check-cless child is shown.
 * Otherwise the circle child is shown and told to load its data.
 */
package com.peldetia.muses.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.R;

public class CircleCategoryFragment extends BaseFragment {

	/**
	 * selectTable acts on what this instance's onActivityCreated looked up.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] fragmentArray;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Index 0 holds fragment_checkcless and index 1 holds fragment_check_circle; the cast in
		// the else branch needs index 1 to be a CircleFragment.
		fragmentArray = new Fragment[2];
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentArray[0] = fragmentManager.findFragmentById(R.id.fragment_checkcless);
		fragmentArray[1] = fragmentManager.findFragmentById(R.id.fragment_check_circle);
		// A false flag marks the first entry: only the check-cless child becomes visible and no
		// data is loaded.
		if (!PreferencesUtils.getBooleanValues(getActivity(), "maiden")) { // 初次进入
			 fragmentTransaction = fragmentManager.beginTransaction()
					.hide(fragmentArray[0])
					.hide(fragmentArray[1]);
			fragmentTransaction.show(fragmentArray[0]).commit();
		} else { // 非初次进入
			fragmentTransaction = fragmentManager.beginTransaction()
					.hide(fragmentArray[0])
					.hide(fragmentArray[1]);
			// loadData only starts a background task, so it does not depend on this show being
			// applied yet.
			fragmentTransaction.show(fragmentArray[1]).commit();
			((CircleFragment) fragmentArray[1]).loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// No views are bound here; the two children are looked up later through the activity's
		// fragment manager.
		View view = inflater.inflate(R.layout.fragment_circle_category,
				container, false);

		return view;
	}
	/**
	 * Makes the same choice as onActivityCreated; call it again after the "maiden" flag changes.
	 * It must not run before onActivityCreated, because the fields are null until then.
	 */
	public void selectTable() {
		if (!PreferencesUtils.getBooleanValues(getActivity(), "maiden")) { // 初次进入
			 fragmentTransaction = fragmentManager.beginTransaction()
					.hide(fragmentArray[0])
					.hide(fragmentArray[1]);
			fragmentTransaction.show(fragmentArray[0]).commit();
		} else { // 非初次进入
			fragmentTransaction = fragmentManager.beginTransaction()
					.hide(fragmentArray[0])
					.hide(fragmentArray[1]);
			fragmentTransaction.show(fragmentArray[1]).commit();
			((CircleFragment) fragmentArray[1]).loadData();
		}
	}
}
