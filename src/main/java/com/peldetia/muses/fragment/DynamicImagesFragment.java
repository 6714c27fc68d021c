/*
 * Shows one zoomable image in a PhotoView, loaded from a path passed in through newInstance.
 * onCreateView finds the view; onActivityCreated then reads the arguments, starts the load with a
 * placeholder, and wires a tap that calls DynamicImagesActivity.isGoneView() only when the isClick
 * flag was true.
 */
package com.peldetia.muses.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.dynamic.DynamicImagesActivity;

import uk.co.senab.photoview.PhotoView;

public class DynamicImagesFragment extends BaseFragment {
	private static final String IMAGESPATH = "imagesPath";
	private static final String CLICK = "isClick";
	private BitmapUtils bitmapUtils;
	private PhotoView images;
	
	
	/**
	 * Path and flag go into the arguments Bundle, which Android restores when it re-creates the
	 * fragment, unlike constructor fields.
	 */
	public static DynamicImagesFragment newInstance(String imagesPath,boolean isClick) {
		DynamicImagesFragment fragment = new DynamicImagesFragment();
		Bundle args = new Bundle();
		args.putString(IMAGESPATH, imagesPath);
		args.putBoolean(CLICK, isClick);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bitmapUtils = new BitmapUtils(getActivity());
		// The launcher icon shows while the image loads.
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
		bitmapUtils.display(images, getArguments().getString(IMAGESPATH));
		
		images.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getArguments().getBoolean(CLICK)){
					DynamicImagesActivity.isGoneView();
				}
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dynamic_images, container, false);
		images = (PhotoView) view.findViewById(R.id.images);
		return view;
	}
}
