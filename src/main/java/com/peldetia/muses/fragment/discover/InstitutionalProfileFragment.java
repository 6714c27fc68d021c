/*
 * Shows an organisation's profile for the id in the host activity's intent. It fills in the
 * address, name, logo, intro, hot courses, one shared moment and a list of honours. It also offers
 * follow and unfollow, dialling, a map screen, and expanding or collapsing the intro.
 * onActivityCreated reads discoverId and starts INTROTAB, and onAsyncTaskEnd parses the reply into
 * discoverView. The click handlers read discoverView, which stays null until a load succeeds.
 * isFollow holds the action the next USERFOLLOW request will send, and it flips after each
 * successful request.
 */
package com.peldetia.muses.fragment.discover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.AgencyDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverDetailsActivity;
import com.peldetia.muses.activitys.discover.DiscoverLocationActivity;
import com.peldetia.muses.activitys.discover.InstitutionsHonorActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.fragment.BaseFragment;
import com.peldetia.muses.model.DiscoverView;
import com.peldetia.muses.model.HonorListView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;
import com.peldetia.muses.widght.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class InstitutionalProfileFragment extends BaseFragment implements View.OnClickListener{
	
	private TextView tv_address,tv_institutional_name,moment_title,moment_content,tv_attention,tv_hotCourses,tv_institutional_content;
	
	private ImageView iv_logo,iv_expand,moment_images;
	
	/**
	 * Task names used by the three task callbacks to choose their branch.
	 */
	private static final String INTROTAB="intro_tab";
	private static final String USERFOLLOW="userFollow";
	
	private LinearLayout linear_item,line_moment,line_honor,line_item_bg;
	
	private ImageView tv_phone;
	
	/**
	 * Whether the intro is fully shown; the screen starts collapsed.
	 */
	private boolean isExpand=false;//折叠
	
	private int discoverId=0;
	
	private SearchOrgService searchOrgService=new SearchOrgServiceImpl();
	
	private DiscoverView discoverView=null;
	
	/**
	 * Set from the loaded profile's coordinates at the end of a successful INTROTAB load.
	 */
	public double lat,lng;
	
	/**
	 * The value sent in the next follow request, always the opposite of the loaded or last
	 * confirmed followed state.
	 */
	private boolean isFollow=false;// false:取消关注 true:关注
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tv_address.setOnClickListener(this);
		iv_expand.setOnClickListener(this);
		line_moment.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		
		// Without the extra, discoverId stays 0 and the request asks for orgId "0".
		if(getActivity().getIntent().hasExtra("discoverId")){
			discoverId=getActivity().getIntent().getIntExtra("discoverId", 0);
		}
		executeAsyncTask(INTROTAB);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_institutional_profile, container, false);
		
		tv_address=(TextView) view.findViewById(R.id.tv_address);
		iv_logo=(ImageView) view.findViewById(R.id.iv_logo);
		tv_institutional_name=(TextView) view.findViewById(R.id.tv_institutional_name);
		tv_attention=(TextView) view.findViewById(R.id.tv_attention);
		tv_institutional_content=(TextView) view.findViewById(R.id.tv_institutional_content);
		iv_expand=(ImageView) view.findViewById(R.id.iv_expand);
		moment_images=(ImageView) view.findViewById(R.id.moment_images);
		moment_title=(TextView) view.findViewById(R.id.moment_title);
		moment_content=(TextView) view.findViewById(R.id.moment_content);
		linear_item=(LinearLayout) view.findViewById(R.id.linear_item);
		line_moment=(LinearLayout) view.findViewById(R.id.line_moment);
		line_honor=(LinearLayout) view.findViewById(R.id.line_honor);
		tv_phone=(ImageView) view.findViewById(R.id.tv_phone);
		line_item_bg=(LinearLayout) view.findViewById(R.id.line_item_bg);
		tv_hotCourses=(TextView) view.findViewById(R.id.tv_hotCourses);
		
		return view;
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		
		if (taskName.equals(INTROTAB)) {
			progressDlg=new ProgressDialog(getActivity(), R.string.loading);
			progressDlg.show();
		}else if (taskName.equals(USERFOLLOW)) {
			progressDlg=new ProgressDialog(getActivity(), R.string.loading);
			progressDlg.show();
		}
		
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if(taskName.equals(INTROTAB)){
			
			Map<String, String> _map=new HashMap<String, String>();
			
			_map.put("orgId",String.valueOf(discoverId));
			
			return searchOrgService.introTab(getActivity(), _map);
			
		}else if (taskName.equals(USERFOLLOW)){
			
			Map<String, String> _map=new HashMap<String, String>();
			
			_map.put("orgId",String.valueOf(discoverId));
			// Sent as the string "true" or "false".
			_map.put("isFollow",String.valueOf(isFollow));//false是取消关注,true是关注
			
			return searchOrgService.userFollow(getActivity(), _map);
			
		}else{
			return super.onAsyncTaskInBackground(taskName, params);
		}
		
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		
		if(taskName.equals(INTROTAB)){
			
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			
			try {
				// The whole fill-in sits in one try block: an exception part way through is
				// printed and skips the rest, but the dialog below is still dismissed.
				if(extJsonForm.isSuccess()&&extJsonForm.getData()!=null){
						discoverView=(DiscoverView) ParseJson.parseClass(extJsonForm.getData(), DiscoverView.class);
						
						tv_address.setText(discoverView.getAddress()); 
						
						// Name plus campus in brackets: name "Art School" and campus "East" give
						// "Art School(East)"; with no name it is just "(East)".
						String name="";
						if(discoverView.getName()!=null){
							name=discoverView.getName();
						}if(discoverView.getCampusNameStr() !=null){
							name=name+"("+discoverView.getCampusNameStr()+")";
						}
						
						tv_institutional_name.setText(name);
						
						
						// The host is cast to DiscoverDetailsActivity, so any other host throws
						// ClassCastException, which the catch below prints.
						if(discoverView.getMediaList().size()>0){
							((DiscoverDetailsActivity)getActivity()).initTopView(discoverView.getMediaList());
						}
						
						// Logo URL is the image host, then the logo path, then the "!avatar"
						// suffix.
						displayImage(MusesApplication.getImghost()+ discoverView.getLogo()+"!avatar",iv_logo);
						
						// The listener reads discoverView's telephone at click time; ACTION_DIAL
						// opens the dialler with the number filled in and does not place the call.
						tv_phone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent phoneIntent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+discoverView.getTelephone()));  
								startActivity(phoneIntent);
							}
						});
						
						//关注
						if(discoverView.isFollowed()){
							// isFollow becomes the opposite of the followed state, and the label
							// shows the text paired with that value in the field's comment.
							isFollow=false;
							tv_attention.setText("取消关注");
						}else{
							isFollow=true;
							tv_attention.setText("关注");
						}
						
						// The eight leading spaces indent the first line of the intro.
						tv_institutional_content.setText("        "+discoverView.getIntro());
						
						// A null hot-courses value is replaced by a fixed placeholder string.
						tv_hotCourses.setText(discoverView.getHotCourses()==null?"\u03b4\u05aa":discoverView.getHotCourses());
						
						lat=discoverView.getLat();
						lng=discoverView.getLng();
						
						// The moment block shows only when a share exists, and its image only when
						// the share has images; the first image is used.
						if(discoverView.getShare()!=null){
							line_moment.setVisibility(View.VISIBLE);
							
							String _url="";
							if(discoverView.getShare().getImgList().size()>0){
								_url=MusesApplication.getImghost()+discoverView.getShare().getImgList().get(0).getImgUrl();
								
								displayImage(_url, moment_images);
							}
							
							moment_title.setText(discoverView.getShare().getTitle());
							moment_content.setText(discoverView.getShare().getContent());
							
						}else{
							line_moment.setVisibility(View.GONE);
						}
						
						if(discoverView.getHonorList().size()>0){
							line_honor.setVisibility(View.VISIBLE);
							
							// One row per honour, inflated from common_institutions_honor and
							// appended to linear_item. Each row's click listener captures its own
							// final loop item and passes it as the Serializable extra "honor". The
							// default image shows when img is null or blank.
							for (final HonorListView honorListView : discoverView.getHonorList()) {
								
								View honorView=LayoutInflater.from(getActivity()).inflate(R.layout.common_institutions_honor, null);
								LinearLayout line_institutions=(LinearLayout) honorView.findViewById(R.id.line_institutions);
								
								ImageView honorImages=(ImageView) honorView.findViewById(R.id.images);
								ImageView iv_default=(ImageView) honorView.findViewById(R.id.iv_default);
								
								if(honorListView.getImg()!=null&&honorListView.getImg().trim().length()>0){
									String _url=MusesApplication.getImghost()+honorListView.getImg();
									displayImage(_url, honorImages);
									iv_default.setVisibility(View.GONE);
								}else{
									iv_default.setVisibility(View.VISIBLE);
								}
								
								TextView tvTitle=(TextView) honorView.findViewById(R.id.tv_title);
								tvTitle.setText(honorListView.getTitle());
								
								line_institutions.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(getActivity(),InstitutionsHonorActivity.class);
										Bundle bundle=new Bundle();
										bundle.putSerializable("honor", honorListView);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								
								linear_item.addView(honorView);
								
							}
							
						}else{
							line_honor.setVisibility(View.GONE);
						}
						
				}else{
					ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(progressDlg!=null){
				progressDlg.dismiss();		
				progressDlg=null;
			}
		}else if(taskName.equals(USERFOLLOW)){
			
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			
			if(extJsonForm.isSuccess()){
				// On success the flag and label flip together, so the next tap sends the opposite
				// request; on failure both stay and the server message is shown.
				if(isFollow){
					isFollow=false;
					tv_attention.setText("取消关注");
				}else{
					isFollow=true;
					tv_attention.setText("关注");
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
			
			if(progressDlg!=null){
				progressDlg.dismiss();		
				progressDlg=null;
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			Intent intent=new Intent(getActivity(),DiscoverLocationActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("discoverView", discoverView);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.iv_expand://收缩
			// Toggles between 1000 and 4 maximum lines, and swaps the arrow icon to match.
			if(!isExpand){
				iv_expand.setImageResource(R.drawable.icon_top);
				tv_institutional_content.setMaxLines(1000);
				isExpand=true;
			}else{
				iv_expand.setImageResource(R.drawable.icon_down);
				tv_institutional_content.setMaxLines(4);
				isExpand=false;
			}
			break;
		case R.id.tv_attention://关注
			// A non-blank stored "Cookie" counts as logged in; otherwise the login screen opens
			// with action "userFollow".
			if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){
			executeAsyncTask(USERFOLLOW);
			}else{
				Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
				intentLogin.setAction("userFollow");
	            startActivity(intentLogin);
			}
			break;
		case R.id.line_moment:
			if(PreferencesUtils.getStringValues(getActivity(), "Cookie").trim().length()>0){
				Intent agencyIntent=new Intent(getActivity(),AgencyDetailsActivity.class);
				// Passes the loaded organisation's id as "orgId"; without a login it goes to the
				// same login screen as the follow button.
				agencyIntent.putExtra("orgId", discoverView.getId());
				startActivity(agencyIntent);
			}else{
				Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
				intentLogin.setAction("userFollow");
	            startActivity(intentLogin);
			}
			break;
		default:
			break;
		}
	}
	

}
