/*
 * Circle screen that switches its content between a my-circle child found by id and a lazily
 * created all-posts child, and lets the user pick a post category from a popup. loadData runs the
 * CATEGORYLIST task through the base task manager. Its result fills _listData, with an added "all"
 * entry first, and sets the title and typeId. typeId is then passed to the children when the all
 * tab opens, when a category is picked and after publishing returns OK. A location broadcast that
 * arrives before onActivityCreated is remembered in mFlagNotSendToMyCircle and forwarded once the
 * child is found.
 */
package com.peldetia.muses.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.circle.MyPostsActivity;
import com.peldetia.muses.activitys.circle.PublishContentActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.adapter.PostTypeAdapter;
import com.peldetia.muses.fragment.circle.AllFragment;
import com.peldetia.muses.fragment.circle.MyCircleFragment;
import com.peldetia.muses.model.PostTypeView;
import com.peldetia.muses.service.CircleService;
import com.peldetia.muses.service.impl.CircleServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CircleFragment extends BaseFragment implements View.OnClickListener {

	private MyCircleFragment	mMyCircleFrag;
	private AllFragment			mAllFragment;
	
	private FragmentManager		mFragMgr;
	private RadioButton			mRbMyCircle;
	private RadioButton			mRbAll;
	private boolean				mFlagNotSendToMyCircle;// 接收到城市更新广播时，是否还没有第一次通知过myCircle更新定位数据
	private static final String CATEGORYLIST		= "categoryList";

	/**
	 * Categories shown in the popup; rebuilt on each successful load, with the synthetic all entry
	 * at index 0.
	 */
	private List<PostTypeView>	_listData			= new ArrayList<PostTypeView>();
	private CircleService		circleService		= new CircleServiceImpl();
	private ImageView			iv_circle_edit;
	private TextView			tv_title;
	private LinearLayout		rl_title;
	/**
	 * Starts at 0, the id that the synthetic all entry is given.
	 */
	private int					typeId				= 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rl_title.setOnClickListener(this);
		iv_circle_edit.setOnClickListener(this);
		mRbMyCircle.setOnClickListener(this);
		mRbAll.setOnClickListener(this);
		mFragMgr = getActivity().getSupportFragmentManager();

		mMyCircleFrag = (MyCircleFragment) mFragMgr.findFragmentById(R.id.fragment_my_circle);
		// Replays a location broadcast that was received while mMyCircleFrag was still null.
		if (this.mFlagNotSendToMyCircle)
			mMyCircleFrag.receiveLocationBroadcast();
	}
	
	/**
	 * Hides both children (mAllFragment only once it exists), adds frag to flForContentWrap on its
	 * first show, then shows it, all in one transaction so only frag stays visible.
	 */
	private void showFragment(Fragment frag) {
		FragmentTransaction _trans = mFragMgr.beginTransaction();
		_trans.hide(mMyCircleFrag);
		if (mAllFragment != null)
			_trans.hide(mAllFragment);

		if(!frag.isAdded())
			_trans.add(R.id.flForContentWrap, frag, null);
		_trans.show(frag).commit();
	}

	public void receiveLocationBroadcast() {
		if (mMyCircleFrag != null)
			mMyCircleFrag.receiveLocationBroadcast();
		else
			this.mFlagNotSendToMyCircle = true;
		// loadData runs in both branches, so every broadcast reloads the categories.
		loadData();
	}

	public void loadData() {
		executeAsyncTask(CATEGORYLIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circle, container, false);

		view.findViewById(R.id.llForTitleWrap).setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_circle_edit = (ImageView) view.findViewById(R.id.iv_circle_edit);
		mRbMyCircle = (RadioButton) view.findViewById(R.id.rb_my_circle);
		mRbAll = (RadioButton) view.findViewById(R.id.rb_all);
		rl_title = (LinearLayout) view.findViewById(R.id.rl_title);
		return view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Acts only when the fragment becomes visible and the application flag is set; the flag is
		// cleared even when the child is still null.
		if (!hidden && MusesApplication.isNeedUpdateAddress()) {
			if (mMyCircleFrag!=null) {
				mMyCircleFrag.receiveAccountChangeBroadcast();
			}
			MusesApplication.setNeedUpdateAddress(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title:
			showPostTypWindow();
			break;
		case R.id.llForTitleWrap: 
			Intent intent ;
			// A logged-out user is sent to LoginActivity instead of their posts.
			if (MusesApplication.isLogin()) {
				intent = new Intent(getActivity(), MyPostsActivity.class);
			}else{
				intent = new Intent(getActivity(), LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.iv_circle_edit:
			if (MusesApplication.isLogin()) {
				intent = new Intent(getActivity(), PublishContentActivity.class);
				// Request code 11 is matched in onActivityResult, which passes the current typeId
				// to the children.
				startActivityForResult(intent, 11);
			}else{
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.rb_my_circle:
			showFragment(mMyCircleFrag);
			break;
		case R.id.rb_all:
			// Created on the first tap and reused afterwards; its category is updated before every
			// show.
			if (mAllFragment == null) 
				mAllFragment = new AllFragment();
			mAllFragment.setCategroyId(typeId);
			showFragment(mAllFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {

		// Other task names fall back to the base, which returns null.
		if (taskName.equals(CATEGORYLIST)) {
			return this.circleService.getPostTypeList(getActivity());
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {

		super.onAsyncTaskEnd(taskId, taskName, params, result);

		if (taskName.equals(CATEGORYLIST)) {

			ExtJsonForm extJsonForm = (ExtJsonForm) result;
			if (progressDlg != null) {

				progressDlg.dismiss();
				progressDlg = null;
			}
			if (extJsonForm.isSuccess()) {
				// The list is cleared before parsing, so an exception part-way keeps what was
				// added so far: if the third array item fails, the list holds the all entry plus
				// two categories.
				_listData.clear();
				try {
					
					PostTypeView   allPostType = new PostTypeView();
					allPostType.setId(0);
					allPostType.setType(0);
					allPostType.setName("全部");
					_listData.add(allPostType);
					
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						PostTypeView postTypeView = (PostTypeView) ParseJson.parseClass(
								jsonArray.getString(i), PostTypeView.class);
						_listData.add(postTypeView);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				// After a successful load the first entry is the synthetic all entry, so the title
				// and typeId reset to it, whose id was set to 0.
				if(_listData.size() > 0){
					tv_title.setText(_listData.get(0).getName());
					this.typeId = _listData.get(0).getId();
				}
			} else {
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is handled; any other result leaves the children's category as
		// it was.
		if (resultCode == Activity.RESULT_OK) {  
			switch (requestCode) {
			case 11:
				// mMyCircleFrag is set in onActivityCreated, which runs before any result can
				// arrive here.
				mMyCircleFrag.setCategroyId(typeId);
				if(mAllFragment!=null){
					mAllFragment.setCategroyId(typeId);
				}
				break;

			default:
				break;
			}
		}
	}
	private void showPostTypWindow() {
		// A new popup is built on every open from the current contents of _listData, so it
		// reflects the latest load.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.discover_label_pop, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown before focus and outside-touch are set; the update() call afterwards applies those
		// settings to the popup already showing.
		popupWindow.showAsDropDown(tv_title, 0, 0);
		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		final PostTypeAdapter postTypeAdapter = new PostTypeAdapter(getActivity());
		postTypeAdapter._listData.clear();
		postTypeAdapter._listData.addAll(_listData);
		listView.setAdapter(postTypeAdapter);
		postTypeAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The title takes the item's name while typeId takes its type field; the all
				// child, if created, gets the new value at once.
				postTypeAdapter.select(position);
				tv_title.setText(postTypeAdapter._listData.get(position).getName());
				typeId =postTypeAdapter._listData.get(position).getType();
				if(mAllFragment!=null){
					mAllFragment.setCategroyId(typeId);
				}
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Adds nothing beyond the default teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
