/*
 * Two-tab switcher that toggles between two child fragments found by id in the host activity's
 * fragment manager. Each tab row swaps which child is visible and which check icon is highlighted.
 * onCreateView must run first to bind the rows and icons, and onActivityCreated then wires the
 * clicks and shows the first child. Each click hides both children, shows the chosen one and asks
 * it to showAddress.
 */
package com.peldetia.muses.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldetia.muses.R;
import com.peldetia.muses.fragment.circle.ApplyClessFragment;
import com.peldetia.muses.fragment.circle.NoApplyClessFragment;

public class CheckClessFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout line_apply;
	private LinearLayout line_no_apply;
	
	private ImageView iv_apply;
	private ImageView iv_no_apply;

	private Fragment[] fragmentArray;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		line_apply.setOnClickListener(this);
		line_no_apply.setOnClickListener(this);
		// Index 0 is the apply child and index 1 the no-apply child; onClick casts them to those
		// types, so the layout ids must hold those fragment classes.
		fragmentArray = new Fragment[2];
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentArray[0] = fragmentManager.findFragmentById(R.id.fragment_apply);
		fragmentArray[1] = fragmentManager.findFragmentById(R.id.fragment_no_apply);
		// Hiding both and then showing one in the same transaction leaves exactly one visible,
		// whatever state was restored.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(fragmentArray[0])
				.hide(fragmentArray[1]);
		fragmentTransaction.show(fragmentArray[0]).commit();


	}
	@Override
	public void onClick(View v) {
		// A fresh transaction is built for every click, because a committed transaction cannot be
		// reused.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(fragmentArray[0])
				.hide(fragmentArray[1]);
		// For any other view id the transaction is built but never committed, so nothing changes.
		switch (v.getId()) {
		case R.id.line_apply:
			fragmentTransaction.show(fragmentArray[0]).commit();
			iv_apply.setImageResource(R.drawable.common_check_down);
			iv_no_apply.setImageResource(R.drawable.common_check_down_nomal);
			((ApplyClessFragment) fragmentArray[0]).showAddress();
			break;
		case R.id.line_no_apply:
			fragmentTransaction.show(fragmentArray[1]).commit();
			iv_apply.setImageResource(R.drawable.common_check_down_nomal);
			iv_no_apply.setImageResource(R.drawable.common_check_down);
			((NoApplyClessFragment) fragmentArray[1]).showAddress();
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_check_cless, container,
				false);
		line_apply = (LinearLayout) view.findViewById(R.id.line_apply);
		line_no_apply = (LinearLayout) view.findViewById(R.id.line_no_apply);
		iv_apply = (ImageView) view.findViewById(R.id.iv_apply);
		iv_no_apply = (ImageView) view.findViewById(R.id.iv_no_apply);
		
		return view;
	}
}
