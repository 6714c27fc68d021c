/*
 * Shows one honour record passed in by the caller. initView binds the image, title, time and
 * content views and makes the back button finish the screen. onCreate then fills those views from
 * the serialized HonorListView extra named honor. Without that extra the views keep their layout
 * defaults.
 */
package com.peldetia.muses.activitys.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.HonorListView;

public class InstitutionsHonorActivity extends BaseActivity implements View.OnClickListener{

	/** 后退 */
	private ImageView iv_back;
	/** 图片 */
	private ImageView iv_institutions_images;
	/** 标题 */
	private TextView tv_title;
	/** 时间 */
	private TextView tv_time;
	/** 内容 */
	private TextView tv_content;
	/** 荣誉 */
	private HonorListView honor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institutions_honor);
		
		//界面控件初始化
		initView();
		
		if (getIntent().hasExtra("honor")) {
			honor = (HonorListView) getIntent().getExtras().getSerializable("honor");
			// The image address is the application's image host with the record's img path added,
			// loaded by the inherited mImageLoader; the three text fields come straight from
			// getTitle, getCreateTime and getConment.
			mImageLoader.displayImage(MusesApplication.getImghost() + honor.getImg(), iv_institutions_images);
			tv_title.setText(honor.getTitle());
			tv_time.setText(honor.getCreateTime());
			tv_content.setText(honor.getConment());
		}
	}
	
	

	/**
	 * 控件初始化
	 */
	private void initView() {
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_institutions_images = (ImageView)findViewById(R.id.iv_institutions_images);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_content = (TextView)findViewById(R.id.tv_content);
		
		iv_back.setOnClickListener(this);
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
