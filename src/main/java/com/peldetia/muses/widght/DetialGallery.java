/*
 * Gallery subclass for a post's detail images that adds no behavior: each of its three
 * constructors hands its arguments unchanged to the matching Gallery constructor.
 */
package com.peldetia.muses.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 帖子详情的图片画廊
 */
@SuppressWarnings("deprecation")
public class DetialGallery extends Gallery {

	public DetialGallery(Context context) {
		super(context);
	}

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetialGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
