/*
 * Lays out a transcript application screen with four category rows on the left, a completion
 * button, a child info label and a list. initView binds every view but only wires tv_back, which
 * closes the screen. initLeftView keeps the four rows' backgrounds consistent so that one row
 * shows as selected.
 */
package com.peldetia.muses.activitys.transcript;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * 申请宝贝成绩界面
 * 
 */
public class ApplicationTranscriptActivity extends BaseActivity {
	private TextView tv_back;// 返回
	private LinearLayout line_child_files;// 孩子档案
	private LinearLayout line_school_organization;// 校园组织
	private LinearLayout line_institutions_course;// 机构课程
	private LinearLayout line_class;// 班级
	private Button btn_completed;// 完成
	private TextView tv_baby_info;// 宝贝信息
	private ListView listview;// 相应的宝贝列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_transcript);

		initView();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		line_child_files = (LinearLayout) findViewById(R.id.line_child_files);
		line_school_organization = (LinearLayout) findViewById(R.id.line_school_organization);
		line_institutions_course = (LinearLayout) findViewById(R.id.line_institutions_course);
		line_class = (LinearLayout) findViewById(R.id.line_class);
		btn_completed = (Button) findViewById(R.id.btn_completed);
		tv_baby_info = (TextView) findViewById(R.id.tv_baby_info);
		listview = (ListView) findViewById(R.id.listview);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});

	}

	/**
	 * select is 1 to 4, matching the rows in field order (child files, school organization,
	 * institution courses, class). The chosen row gets the selected background and the other three
	 * get the plain one; for example, select 3 highlights only line_institutions_course. Any other
	 * value leaves all four backgrounds unchanged.
	 */
	private void initLeftView(int select) {
		switch (select) {
		case 1:
			line_child_files.setBackgroundResource(R.drawable.common_left_bg_select);
			line_school_organization.setBackgroundResource(R.drawable.common_left_bg);
			line_institutions_course.setBackgroundResource(R.drawable.common_left_bg);
			line_class.setBackgroundResource(R.drawable.common_left_bg);
			break;
		case 2:
			line_child_files.setBackgroundResource(R.drawable.common_left_bg);
			line_school_organization.setBackgroundResource(R.drawable.common_left_bg_select);
			line_institutions_course.setBackgroundResource(R.drawable.common_left_bg);
			line_class.setBackgroundResource(R.drawable.common_left_bg);
			break;
		case 3:
			line_child_files.setBackgroundResource(R.drawable.common_left_bg);
			line_school_organization.setBackgroundResource(R.drawable.common_left_bg);
			line_institutions_course.setBackgroundResource(R.drawable.common_left_bg_select);
			line_class.setBackgroundResource(R.drawable.common_left_bg);
			break;
		case 4:
			line_child_files.setBackgroundResource(R.drawable.common_left_bg);
			line_school_organization.setBackgroundResource(R.drawable.common_left_bg);
			line_institutions_course.setBackgroundResource(R.drawable.common_left_bg);
			line_class.setBackgroundResource(R.drawable.common_left_bg_select);
			break;

		default:
			break;
		}
	}
}
