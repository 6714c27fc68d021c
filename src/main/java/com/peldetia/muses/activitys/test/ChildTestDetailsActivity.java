/*
 * Runs one multiple-choice test: it loads the questions for the test type id from the intent,
 * shows one question at a time in a pinned-header list, and submits the chosen answers.
 * _listChildData holds every question in order, while the inner adapter's _listData holds only the
 * one on screen; selectPosition indexes the former. Tapping an answer marks it, locks further taps
 * and starts the NEXT task, whose end step advances to the following question, checks whether all
 * questions are answered and unlocks taps. Submission goes through a login check, sends the
 * answers as JSON and opens the result screen for a result; a RESULT_OK reply resets all state and
 * reloads the test.
 */
package com.peldetia.muses.activitys.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.iphonelist.PinnedHeaderListView;
import com.ixbetia.androidlibary.iphonelist.SectionedBaseAdapter;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.AnswersView;
import com.peldetia.muses.model.QuestionVOsView;
import com.peldetia.muses.model.QuizzesView;
import com.peldetia.muses.model.TestResultView;
import com.peldetia.muses.service.ChildTestService;
import com.peldetia.muses.service.impl.ChildTestServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ChildTestDetailsActivity extends BaseActivity{

	private final static String GETTESTPAGE="getTestPage";
	private final static String SUBMITTESTRESULT="submitTestResult";
	/**
	 * Not a network call; names the short delay task that moves to the next question after an
	 * answer is picked.
	 */
	private final static String NEXT="next";
	
	
	/**
	 * Sent as testTypeId; stays 0 when the intent has no childTestId extra.
	 */
	private int childTestId=0;
	
	private ChildTestService childTestService=new ChildTestServiceImpl();
	private PinnedHeaderListView pinnedHeaderListView;
	private ChildTestDataAdapter childTestDataAdapter;
	
	private TextView tv_content,tv_update,tv_submit;
	private LinearLayout line_number,line_view;
	
	/**
	 * All questions of the loaded test, in server order. Each question's select flag records that
	 * it has been answered, and that flag drives the page-number colours and the completeness
	 * check.
	 */
	private List<QuestionVOsView> _listChildData=new ArrayList<QuestionVOsView>();
	
	/**
	 * Index into _listChildData of the question on screen, changed by the NEXT task and by tapping
	 * a page number.
	 */
	private int selectPosition=0;//当前选择的题目
	/**
	 * Mirrors whether the page-number strip is visible; tv_update toggles both together.
	 */
	private boolean isShow=false;
	/**点击提交前判断*/
	private AlertDialog mDlgSubmit;
	/**防止重复点击*/
	private boolean mFlagCanNotClick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childtest_details);

		getTitleActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChildTestDetailsActivity.this.finish();
			}
		});

		tv_content=(TextView) findViewById(R.id.tv_content);
		pinnedHeaderListView=(PinnedHeaderListView) findViewById(R.id.pinnedHeaderListView);
		childTestDataAdapter=new ChildTestDataAdapter(this);
		pinnedHeaderListView.setAdapter(childTestDataAdapter);
		line_number=(LinearLayout) findViewById(R.id.line_number);
		
		tv_update=(TextView) findViewById(R.id.tv_update);
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		line_view=(LinearLayout) findViewById(R.id.line_view);
		
		tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShow){
					isShow=false;
					line_number.setVisibility(View.GONE);
				}else{
					isShow=true;
					line_number.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAnswers();
			}
		});
		
		if(getIntent().hasExtra("childTestId")){
			childTestId=getIntent().getIntExtra("childTestId", 0);
		}
		executeAsyncTask(GETTESTPAGE);

		pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section,long id) {
				
			}
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section,int position, long id) {
				// The flag stays set until the NEXT task ends, so taps during the 200 ms pause are
				// ignored.
				if(!mFlagCanNotClick){
					mFlagCanNotClick=true;
					// Clears every answer of the shown question. Both lists hold the same question
					// objects, and selectPosition points at the question the adapter shows.
					for (int i = 0; i < childTestDataAdapter._listData.get(section).getAnswers().size(); i++) {
						childTestDataAdapter._listData.get(section).getAnswers().get(i).setSelect(false);
						_listChildData.get(selectPosition).getAnswers().get(i).setSelect(false);
					}
					
					// The loop above cleared every answer, so this ends with only the tapped
					// answer selected.
					if(childTestDataAdapter._listData.get(section).getAnswers().get(position).isSelect()){
						childTestDataAdapter._listData.get(section).getAnswers().get(position).setSelect(false);
					}else{
						childTestDataAdapter._listData.get(section).getAnswers().get(position).setSelect(true);
					}
					// Marks the question answered, then rebuilds the page strip so its number
					// changes colour.
					_listChildData.get(selectPosition).setSelect(true);
					initPage();
					childTestDataAdapter.notifyDataSetChanged();
					
					//跳转到下一题
					executeAsyncTask(NEXT);
				}
			}
		});
	}
	/**
	 * 提交
	 */
	private void submitAnswers(){
		// Submits only for a logged-in user; otherwise it opens the login screen with the
		// TESTACTION action set.
		if(MusesApplication.isLogin()){
			executeAsyncTask(SUBMITTESTRESULT);
		}else{
			Intent intent = new Intent(ChildTestDetailsActivity.this, LoginActivity.class);
			intent.setAction(LoginActivity.TESTACTION);
			startActivity(intent);
		}
	}
	
	/**
	 * 点击提交前判断
	 */
	private void showSubmitDialog() {
		// The dialog is built once and reused on later calls. Its positive button goes through
		// submitAnswers, so the login check still applies.
		if (mDlgSubmit == null) {
			AlertDialog.Builder _builder = new AlertDialog.Builder(this);
			// 设置提交
			_builder.setPositiveButton("提交",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					submitAnswers();
				}
			});
			// Cancel only closes the dialog.
			_builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			_builder.setTitle("提示");
			_builder.setMessage("测试已完成,确定要提交测试结果吗?");
			mDlgSubmit = _builder.create();
		}
		mDlgSubmit.show();
	}
	/**
	 * 检测
	 */
	private boolean checkData(){
		// Starts true, so an empty question list counts as complete. The first unanswered question
		// clears it and ends the loop.
		boolean isSelect=true;
		for (int i = 0; i < _listChildData.size(); i++) {
			if(!_listChildData.get(i).isSelect()){
				isSelect=false;
				break;
			}
		}
		// When every question is answered, the submit button is enabled with its selected icon and
		// the confirm dialog opens. initPage disables the button again on its next rebuild.
		if(isSelect){
			//提交选中颜色
			Drawable images_select=getResources().getDrawable(R.drawable.common_submit_select);
			tv_submit.setEnabled(true);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
			// size is applied first.
			images_select.setBounds(0, 0, images_select.getMinimumWidth(), images_select.getMinimumHeight());
			tv_submit.setCompoundDrawables(null,images_select, null, null);
			//弹出对话框提示
			showSubmitDialog();
		}
		return isSelect;
	}
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// Loading and submitting both show a progress dialog, while the NEXT delay shows none.
		if (taskName.equals(GETTESTPAGE)) {
			progressDlg = new ProgressDialog(this,R.string.loading);
			progressDlg.show();
		}else if(taskName.equals(SUBMITTESTRESULT)){
			progressDlg = new ProgressDialog(this,R.string.loading);
			progressDlg.show();
		}else if(taskName.equals(NEXT)){
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)throws Exception {
		if (taskName.equals(GETTESTPAGE)) {
			Map<String, String> _map=new HashMap<String, String>();
			_map.put("testTypeId", String.valueOf(childTestId));
			return childTestService.getTestPage(getApplicationContext(),_map);
		}else if(taskName.equals(SUBMITTESTRESULT)){
			Map<String, String> _map=new HashMap<String, String>();
			// answers is the JSON array string from getChildTest, built from the selections held
			// when the task runs.
			_map.put("answers",getChildTest());
			_map.put("testTypeId", String.valueOf(childTestId));
			return childTestService.submitTestResult(getApplicationContext(),_map);
		}else if(taskName.equals(NEXT)){
			// Pauses 200 ms in the background step so the highlighted answer stays visible before
			// onAsyncTaskEnd swaps in the next question. The returned value is not read.
			Thread.sleep(200);
			return true;
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}
	
	/**
	 * 获取选择题的详情
	 */
	private String getChildTest(){
		// Builds one object per question in list order, so three questions give three objects.
		// Each object has question set to the question id and answer set to the id of a selected
		// answer; if several are selected the last one wins, and an unanswered question gets no
		// answer key.
		JSONArray jsonArray=new JSONArray();
		try {
			for (int i = 0; i < _listChildData.size(); i++) {
				JSONObject jsonObject=new JSONObject();
				for (int j = 0; j < _listChildData.get(i).getAnswers().size(); j++) {
					if(_listChildData.get(i).getAnswers().get(j).isSelect()){
						jsonObject.put("answer", _listChildData.get(i).getAnswers().get(j).getId());
					}
				}
				jsonObject.put("question", _listChildData.get(i).getId());
				jsonArray.put(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(GETTESTPAGE)){
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					QuizzesView quizzesView=(QuizzesView) ParseJson.parseClass(extJsonForm.getData(),QuizzesView.class);
					tv_content.setText(quizzesView.getDescribe()==null?"":quizzesView.getDescribe());
					getTitleActionBar().setTitle(quizzesView.getName()==null?"":quizzesView.getName());

					// Questions are appended rather than replaced, so a reload must clear the list
					// first, as onActivityResult does. Only the first question is put on screen.
					_listChildData.addAll(quizzesView.getQuestionVOs());
					if(_listChildData.size()>0){
						childTestDataAdapter._listData.add(_listChildData.get(0));
						childTestDataAdapter.notifyDataSetChanged();
					}
					// Runs even with no questions, leaving an empty page strip and a disabled
					// submit button.
					initPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if(progressDlg != null){
				progressDlg.dismiss();
				progressDlg = null;
			}
		}else if(taskName.equals(SUBMITTESTRESULT)){
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					// Request code 1 is matched in onActivityResult to restart the test.
					Intent intent = new Intent(ChildTestDetailsActivity.this, TestResultActivity.class);
					TestResultView testResultView=(TestResultView) ParseJson.parseClass(extJsonForm.getData(),TestResultView.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("result",testResultView);
					intent.putExtras(bundle);
					startActivityForResult(intent,1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
			}
			if(progressDlg != null){
				progressDlg.dismiss();
				progressDlg = null;
			}
		}else if(taskName.equals(NEXT)){
			// On the last question the index stays put: with 5 questions, selectPosition stops at
			// 4 and that question stays shown.
			if(selectPosition<_listChildData.size()-1){
				selectPosition++;
				childTestDataAdapter._listData.clear();
				childTestDataAdapter._listData.add(_listChildData.get(selectPosition));
				childTestDataAdapter.notifyDataSetChanged();
			}
			//检测是否全部完成
			checkData();
			// Answer taps are re-enabled only here, after the move and the completeness check.
			mFlagCanNotClick=false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply resets the test, and only for request code 1, the code used when
		// the result screen is opened.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				//重新题目初始化
				_listChildData.clear();
				// Both question lists, the index and the strip are reset before reloading, because
				// the load appends without clearing.
				childTestDataAdapter._listData.clear();
				selectPosition=0;
				isShow=false;
				line_number.setVisibility(View.GONE);
				executeAsyncTask(GETTESTPAGE);
				break;
			}
			
		}
	}
	
	/**
	 * Rebuilds the page-number strip from scratch with one inflated item per question, numbered
	 * from 1 and coloured by whether that question is answered. Tapping a number jumps to its
	 * question. Each rebuild also disables submit.
	 */
	private void initPage(){
		if(line_view.getChildCount()>0){
			line_view.removeAllViews();
		}
		tv_submit.setEnabled(false);
		for (int i = 0; i < _listChildData.size(); i++) {
			//新建布局加入
			View view =LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_item_page, null);
			TextView textView=(TextView) view.findViewById(R.id.tv_number);
			textView.setText(String.valueOf(i+1));
			if(_listChildData.get(i).isSelect()){
				textView.setTextColor(getResources().getColor(R.color.common_title_arrention_text_select));
			}else{
				textView.setTextColor(getResources().getColor(R.color.white));
			}

			// Copied to a final local so each click listener keeps its own index; the third number
			// captures 2.
			final int selectId=i;
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Jumping leaves the lock flag and the answered state untouched; it only swaps
					// the shown question.
					selectPosition=selectId;
					childTestDataAdapter._listData.clear();
					childTestDataAdapter._listData.add(_listChildData.get(selectId));
					childTestDataAdapter.notifyDataSetChanged();
				}
			});

			line_view.addView(view);
		}
	}

	/**
	 * Shows the current question as one section, with the numbered question text as the header and
	 * its answers as the rows. Every count and lookup reads _listData, so the list must hold the
	 * shown question before notifyDataSetChanged.
	 */
	public class ChildTestDataAdapter extends SectionedBaseAdapter {

		private List<QuestionVOsView>_listData=new ArrayList<QuestionVOsView>();
		private LayoutInflater inflater;
		
		public ChildTestDataAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public Object getItem(int section, int position) {
			return _listData == null ? null : _listData.get(section).getAnswers().get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			return _listData == null ? 0 : position;
		}

		@Override
		public int getSectionCount() {
			return _listData == null ? 0 : _listData.size();
		}

		@Override
		public int getCountForSection(int section) {
			return _listData == null ? 0 : _listData.get(section).getAnswers().size();
		}

		@Override
		public View getItemView(int section, int position, View convertView,ViewGroup parent) {
			 ItemViewHolder holder;
			 // Recycled rows carry their holder in the tag, so findViewById runs only when a row
			 // is first inflated.
			 if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.common_childtest_details_item_content, null);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
             } else {
				holder = (ItemViewHolder) convertView.getTag();
             }
			holder.tv_content.setText(_listData.get(section).getAnswers().get(position).getAnswer());
			
			// Both branches set all three properties, because a recycled view may still show the
			// previous row's style.
			if(_listData.get(section).getAnswers().get(position).isSelect()){
				holder.iv_select.setVisibility(View.VISIBLE);
				holder.tv_content.setBackgroundColor(getResources().getColor(R.color.common_title_arrention_text_select));
				holder.tv_content.setTextColor(Color.WHITE);
			}else{
				holder.iv_select.setVisibility(View.GONE);
				holder.tv_content.setBackgroundColor(Color.WHITE);
				holder.tv_content.setTextColor(Color.BLACK);
			}
			return convertView;
		}
		
		@Override
		public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.common_childtest_details_item_hand, null);
				holder.tv_hand=(TextView) convertView.findViewById(R.id.tv_hand);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// The number comes from selectPosition rather than section, since only one question is
			// shown; selectPosition 2 gives a header starting "3.".
			holder.tv_hand.setText((selectPosition+1)+"."+_listData.get(section).getQuestion());
			return convertView;
		}
		
		private final class ItemViewHolder {
			private TextView tv_content;
			private ImageView iv_select;
        }

		private final class HeaderViewHolder {
			private TextView tv_hand;
         }
    }
}
