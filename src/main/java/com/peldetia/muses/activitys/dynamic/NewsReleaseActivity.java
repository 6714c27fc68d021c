/*
 * Lets a logged-in user write a comment on a share and returns the created comment to the caller.
 * The confirm icon requires a non-empty stored "Cookie" and non-empty text, then runs the
 * RELEASENEWS task, which sends the text through the ShareService overload picked by the "mode"
 * extra. On success the server's reply is parsed into a CommonentView, put into the result intent
 * as "commonentView" with RESULT_OK, and the screen finishes; a 410 code opens login, any other
 * failure is toasted. A progress dialog spans the task from start to end.
 */
package com.peldetia.muses.activitys.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ProgressDialog;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.model.CommonentView;
import com.peldetia.muses.service.ShareService;
import com.peldetia.muses.service.impl.ShareServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 写评论或写回复
 */
public class NewsReleaseActivity extends BaseActivity{
	
	private static final String RELEASENEWS = "releaseNews";
	private EditText ed_messages;
	/**
	 * Stays empty if no "shareId" extra was passed; it is sent with the post.
	 */
	private String shareId = "";
	private ShareService shareService = new ShareServiceImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_release);
		getTitleActionBar().setTitle("写评论");
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (getIntent().hasExtra("shareId")) {
			shareId = getIntent().getStringExtra("shareId");
		}
		ed_messages = (EditText) findViewById(R.id.ed_messages);
		// The right-hand area is made visible so the confirm icon can be shown and tapped.
		getTitleActionBar().getLineRight().setVisibility(View.VISIBLE);
		getTitleActionBar().setImagesRight(R.drawable.icon_determine, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in state is inferred from a non-blank stored "Cookie" value; the text
				// is trimmed only for this emptiness test.
				if (PreferencesUtils.getStringValues(getApplicationContext(), "Cookie").trim().length() > 0) {
					if (ed_messages.getText().toString().trim().length() > 0) {
						executeAsyncTask(RELEASENEWS);
					}else{
						ToastUtil.showToast(getApplicationContext(), "请输入消息内容");
					}
				}else{
					Intent intent = new Intent(NewsReleaseActivity.this, LoginActivity.class);
					intent.setAction("newsrelease");
					startActivity(intent);
				}
			}
		});
	}


	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// The null check keeps a second dialog from being stacked if the task is started again
		// before the first one ends.
		if (taskName.equals(RELEASENEWS) && progressDlg == null) {
			progressDlg = new ProgressDialog(this, R.string.loading);
			progressDlg.show();
		}
	}
	
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)throws Exception {
		if(taskName.equals(RELEASENEWS)){
			Map<String, String> _map = new HashMap<String, String>();
			// The content is sent as typed, without trimming.
			_map.put("content", ed_messages.getText().toString());
			// Matches CommentActivity: without "mode" the shareId is its own argument, with "mode"
			// it goes inside the map.
			if(!getIntent().hasExtra("mode")){
				return shareService.shareCommentReply(getApplicationContext(), shareId, _map);
			}
			else{
				_map.put("shareId", shareId);
				return shareService.shareCommentReply(getApplicationContext(), _map);
			}
			
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}
	
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(RELEASENEWS)){
			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					CommonentView commonentView = (CommonentView) ParseJson.parseClass(extJsonForm.getData(), CommonentView.class);
					Intent intent = new Intent(this, CommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("commonentView", commonentView);
					intent.putExtras(bundle);
					// The intent is delivered to the caller's onActivityResult, which reads the
					// "commonentView" extra and inserts it at the top of the list.
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Code 410 opens login with action "newsrelease" while this screen stays open with
				// the typed text.
				if (extJsonForm.getCode() == 410) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.setAction("newsrelease");
					startActivity(intent);
				}else {
					ToastUtil.showToast(getApplicationContext(), extJsonForm.getMsg());
				}
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				// Cleared after dismissing so the next start creates a fresh dialog.
				progressDlg = null;
			}
		}
		
	}

}
