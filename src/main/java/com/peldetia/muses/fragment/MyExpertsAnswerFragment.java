/*
 * Fragment whose whole view is the inflated own-experts answer layout, with no data or behaviour
 * of its own.
 */
package com.peldetia.muses.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldetia.muses.R;

/**
 * 我的专家问答 (ExpertsAnswerActivity 布局里的 fragment)
 */
public class MyExpertsAnswerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here, since the fragment manager adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_my_experts_answer, container, false);
	}
}
