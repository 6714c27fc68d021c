/*
 * Wraps the title-bar views of a Window. Each view is looked up by id on first use and cached for
 * later calls. Every setter forces its view visible and then applies text, an image or a click
 * listener. If the window is null or an id is not found, the getter returns null and the matching
 * setter throws NullPointerException.
 */
package com.peldetia.muses.widght;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetia.muses.R;

public class TitleActionBar {
	/**
	 * Searched by each getter. A failed lookup leaves the field null, so the next call tries
	 * again; this works once the title bar is in the window's content.
	 */
	private Window window;
	private ImageView back,imagesRight;
	private TextView title;
	private TextView textRight,tvRightNoBg;
	private Button tvRightButton;
	private LinearLayout lineRight;
	public ImageView getBack() {
		if(back==null&& window!=null){
			back= (ImageView) window.findViewById(R.id.images_back);
		}
		return back;
	}
	public TextView getTitle() {
		if(title==null&&window!=null){
			title=(TextView) window.findViewById(R.id.tv_title);
		}
		return title;
	}
	
	public LinearLayout getLineRight() {
		if(lineRight==null&&window!=null){
			lineRight=(LinearLayout) window.findViewById(R.id.line_right);
		}
		return lineRight;
	}
	public ImageView getImagesRight() {
		if(imagesRight==null&&window!=null){
			imagesRight=(ImageView) window.findViewById(R.id.iv_right);
		}
		return imagesRight;
	}
	public TextView getTextRight() {
		if(textRight==null&&window!=null){
			textRight= (TextView) window.findViewById(R.id.tv_right);
		}
		return textRight;
	}
	public Button getTvRightButton() {
		if(tvRightButton==null&&window!=null){
			tvRightButton= (Button) window.findViewById(R.id.tv_right_button);
		}
		return tvRightButton;
	}
	
	
	public TextView getTvRightNoBg() {
		if(tvRightNoBg==null&&window!=null){
			tvRightNoBg= (TextView) window.findViewById(R.id.tv_right_no_bg);
		}
		return tvRightNoBg;
	}
	/**
	 * Does no lookups, so it can run before the window's content view is set.
	 */
	public TitleActionBar(Window window) {
		this.window = window;
	}

	public void setTitle(CharSequence title) {
		getTitle().setText(title);
	}

	public void setTitle(int titleId) {
		getTitle().setText(titleId);
	}

	/**
	 * Makes the back image visible and routes its taps to the listener.
	 */
	public void setUpListener(OnClickListener l) {
		getBack().setVisibility(View.VISIBLE);
        getBack().setOnClickListener(l);

	}
	
	/**
	 * Targets the whole right-hand container, so taps anywhere in it reach the listener.
	 */
	public void setLineRightListener(OnClickListener l){
		getLineRight().setVisibility(View.VISIBLE);
		getLineRight().setOnClickListener(l);
	}


	public void setImagesRight(int imageRef,OnClickListener l){
		getImagesRight().setVisibility(View.VISIBLE);
		getImagesRight().setImageResource(imageRef);
		getImagesRight().setOnClickListener(l);
		getImagesRight().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets no listener, so any click listener from an earlier call stays in place.
	 */
	public void setImagesRight(int imageRef){
		getImagesRight().setVisibility(View.VISIBLE);
		getImagesRight().setImageResource(imageRef);
		getImagesRight().setVisibility(View.VISIBLE);
	}
	
	public void setTextRight(String text,OnClickListener l){
		getTextRight().setVisibility(View.VISIBLE);
		getTextRight().setText(text);
		getTextRight().setOnClickListener(l);
	}
	
	/**
	 * Like the image variant, this leaves any earlier click listener on the view.
	 */
	public void setTextRight(String text){
		getTextRight().setVisibility(View.VISIBLE);
		getTextRight().setText(text);
	}
	
	public void setTvRightButton(String textName,OnClickListener l){
		getTvRightButton().setVisibility(View.VISIBLE);
		getTvRightButton().setText(textName);
		getTvRightButton().setOnClickListener(l);
	}
	
	/**
	 * Works like setTvRightButton, but on the separate right text view with id tv_right_no_bg.
	 */
	public void setTvRightNoBg(String textName,OnClickListener l){
		getTvRightNoBg().setVisibility(View.VISIBLE);
		getTvRightNoBg().setText(textName);
		getTvRightNoBg().setOnClickListener(l);
	}
	
}
