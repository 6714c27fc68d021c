/*
 * Shows a full-screen popup over an anchor view with a four-cell grid of share targets. Tapping a
 * cell passes the title, content and link to the matching ShareUtils method and then closes the
 * popup. Tapping the top area closes it without sharing. The grid's icons and labels come from two
 * parallel arrays, which the inner adapter renders. Their order must match the position checks in
 * the click handler.
 */
package com.peldetia.muses.widght;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.utils.ShareUtils;

public class SharePopView {
	
	public static void showShareDialoge(final Activity context,final String title, final String content, final String shareUrl,View sharView) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_show_share, null);
		final PopupWindow popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup is already visible before its focus, background and touch settings are set, so
		// update() is needed to apply them to the shown window.
		popupWindow.showAtLocation(sharView, Gravity.CENTER, 0, 0);
		popupWindow.setFocusable(true);  
		// PopupWindow relies on a background drawable to dismiss itself on outside touches, so
		// this pairs with setOutsideTouchable below.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();		
		LinearLayout line_top = (LinearLayout) view.findViewById(R.id.line_top);
		line_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
	    // Index i of images and strs describes the same cell, and that index is the position
	    // tested in onItemClick; for example, position 2 shows the third icon and calls shareQQ.
	    int[] images={R.drawable.share_we,R.drawable.share_circle,R.drawable.share_qq,R.drawable.share_sina};
	    String[] strs={"微信","朋友圈","QQ","微博"};
	    GridView shareGridview=(GridView) view.findViewById(R.id.share_gridview);
	    // ShareAdapter is a non-static inner class, so this static method must create a throwaway
	    // outer instance to build it.
	    ShareAdapter adapter=new SharePopView().new ShareAdapter(context,images,strs);
	    shareGridview.setAdapter(adapter);
	    // A transparent selector hides the grid's default pressed highlight.
	    shareGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));	   
	    shareGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				if(position==0){
					ShareUtils.shareWX(context, title, content, shareUrl);
				}else if(position==1){
					ShareUtils.shareFriend(context, title, content, shareUrl);
				}else if(position==2){
					ShareUtils.shareQQ(context, title, content, shareUrl);
				}else if(position==3){
					ShareUtils.shareSina(context, title, content, shareUrl);
				}
				// Runs for every tapped cell, so the popup closes whether or not a branch matched.
				popupWindow.dismiss();
			}
		});
	}
	
	class ShareAdapter  extends BaseAdapter {
		 
		private int[] images;
		private String[] strs;
		private LayoutInflater inflater;
		
		public ShareAdapter(Context context,int[] images,String[] strs) {
			this.inflater = LayoutInflater.from(context);
			this.images=images;
			this.strs=strs;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			  
			  ViewHolder holder=null;
			  if(convertView==null){
				  holder=new ViewHolder();
				  convertView=inflater.inflate(R.layout.share_item, null);
				  holder.text=(TextView)convertView.findViewById(R.id.shareTextView);				 
				  holder.image=(ImageView)convertView.findViewById(R.id.shareImage);

				  convertView.setTag(holder);
			  }else{
				  holder=(ViewHolder)convertView.getTag();
			  }
			  
			  // Position indexes both arrays directly, so each array needs at least getCount()
			  // entries or this throws ArrayIndexOutOfBoundsException.
			  holder.text.setText(strs[position]);
			  holder.image.setImageResource(images[position]);
			  return convertView;
		}

		private final class ViewHolder{
			private TextView text;
			private ImageView image;

		}
		
		@Override
		public int getCount() {			
			// A fixed count rather than the array length; it matches the four entries built in
			// showShareDialoge.
			return 4;
		}

		@Override
		public Object getItem(int position) {			
			// Always returns null, since cells are identified only by position.
			return null;
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}
		
	}
	
}
