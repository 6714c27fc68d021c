/*
 * Shows a details screen whose header is a scrolling image strip. onCreate sets the layout, wires
 * the title bar's up button to close the activity, finds the scroll view and the point container,
 * then calls initViewPager. That method builds one ImageView per image address and has BitmapUtils
 * load each one, with a default image if loading fails. It then hands the finished view list to
 * MyImgScroll.start, together with the point container and the point layout and drawables.
 */
package com.peldetia.muses.activitys.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.widght.MyImgScroll;

import java.util.ArrayList;
import java.util.List;

public class AgencyRecommendedDetailsActivity extends BaseActivity {

    private MyImgScroll advertising;
    
    private LinearLayout line_advertising_point;
    
    private List<View> listViews;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_recommended_details);
        getTitleActionBar().setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleActionBar().setTitle("机构推荐详情");
        // Both views must be found before initViewPager runs, since start receives them.
        advertising = (MyImgScroll) findViewById(R.id.advertising);
        line_advertising_point = (LinearLayout)findViewById(R.id.line_advertising_point);
        initViewPager();
    }
    
    private void initViewPager(){

        List<String> imageUrls=new ArrayList<String>();
        imageUrls.add("http://img2.3lian.com/2014/f5/50/d/21.jpg");
        imageUrls.add("http://img3.3lian.com/2013/c4/98/d/33.jpg");
        imageUrls.add("http://img3.3lian.com/2013/c4/98/d/23.jpg");
        
        listViews = new ArrayList<View>();
        // With three addresses this loop makes three ImageViews, so listViews holds one view per
        // address in the same order.
        for(int i=0;i<imageUrls.size();i++){
            ImageView imageView=new ImageView(this);
            imageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
              }
            });
            BitmapUtils bitmapUtils= new BitmapUtils(this);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.common_image_default);
            bitmapUtils.display(imageView, imageUrls.get(i));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            listViews.add(imageView);
        }
        advertising.start(this,listViews,4000,
                line_advertising_point,R.layout.common_home_point,R.id.ad_item_v,R.drawable.common_point_focused,R.drawable.common_point_normal);
    }
}
