/*
 * Shows the courses and then the teachers of one organisation, whose id comes from the host
 * activity's intent extra "discoverId". The course request's completion handler builds one row per
 * course into course_list, and only then starts the teacher request, whose handler fills
 * linear_item. Both requests send that id as "orgId" through the shared SearchOrgService.
 */
package com.peldetia.muses.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetia.androidlibary.json.ExtGridLoad;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.discover.CourseDetailsActivity;
import com.peldetia.muses.activitys.home.ExpertDetailsActivity;
import com.peldetia.muses.activitys.users.LoginActivity;
import com.peldetia.muses.fragment.BaseFragment;
import com.peldetia.muses.model.CourseView;
import com.peldetia.muses.model.TeachersView;
import com.peldetia.muses.service.SearchOrgService;
import com.peldetia.muses.service.impl.SearchOrgServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class TeachersCourseFragment extends BaseFragment {
	
	/**
	 * Row containers found in onCreateView: course rows go into course_list and teacher rows into
	 * linear_item.
	 */
	private LinearLayout course_list,linear_item;
	/**
	 * Task names passed to executeAsyncTask and compared in the background and completion
	 * callbacks to pick the request and how its reply is shown.
	 */
	public static final String COURSELIST = "courseList";
	public static final String TEACHERLIST = "teacherList";
	/**
	 * Organisation id sent as orgId by both requests. It stays 0 when the intent carries no
	 * discoverId, so "0" is sent.
	 */
	private int discoverId = 0;
	private SearchOrgService searchOrgService = new SearchOrgServiceImpl();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getActivity().getIntent().hasExtra("discoverId")){
			discoverId = getActivity().getIntent().getIntExtra("discoverId", 0);
		}
		// Only the course request starts here. The teacher request is chained from the course
		// handler, so the two always run in that order.
		executeAsyncTask(COURSELIST);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_teachers_course, container, false);
		course_list = (LinearLayout) v.findViewById(R.id.course_list);
		linear_item = (LinearLayout) v.findViewById(R.id.linear_item);
		return v;}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
	}

	/**
	 * Builds a one-entry map with orgId for whichever list is named and returns the service's
	 * ExtJsonForm. Any other task name goes to the base class.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		Object result = null;
		if(taskName.equals(COURSELIST)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgId", String.valueOf(discoverId));
			result = this.searchOrgService.courseList(this.getActivity(), map);
		}else if(taskName.equals(TEACHERLIST)){
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgId", String.valueOf(discoverId));
			result = this.searchOrgService.teacherList(this.getActivity(), map);
		}else{
			result = super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		// Course handling: any exception while parsing or building rows is only printed. The
		// dialog is dismissed and the teacher request started on success, server failure or
		// exception alike.
		if(taskName.equals(COURSELIST)){
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			try {
				if(extJsonForm.isSuccess()){					
					ExtGridLoad coursePage = ParseJson.parseJsonArray(extJsonForm.getData(), CourseView.class);
					
					for (int i = 0; i < coursePage.getList().size(); i++) {
						// Each row captures its own final CourseView, so its click listener opens
						// the course it was built for.
						final CourseView courseView = (CourseView) coursePage.getList().toArray()[i];
						View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_course_item, null);
						TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
						TextView tvAge = (TextView) convertView.findViewById(R.id.tv_age);
						TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
						TextView tv_about_class = (TextView) convertView.findViewById(R.id.tv_about_class);
						ImageView iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
						LinearLayout line_course = (LinearLayout) convertView.findViewById(R.id.line_course);
						line_course.setTag(i);
						tvName.setText(courseView.getTitle());
						// Shows the age range as min~max plus 岁: ageMin 3 and ageMax 6 give
						// "3~6岁". A popularity of 12 gives "约课：12次".
						tvAge.setText(courseView.getAgeMin()+"~"+courseView.getAgeMax()+"岁");
						tvContent.setText(courseView.getIntroduce());
						tv_about_class.setText("约课："+courseView.getPopularity()+"次");
						// A null image path hides the picture. Otherwise the path is joined to the
						// image host and "!avatar" is appended.
						if(courseView.getImg()!=null){
							displayImage(MusesApplication.getImghost()+courseView.getImg()+"!avatar", iv_course);
							iv_course.setVisibility(View.VISIBLE);
						}else{
							iv_course.setVisibility(View.GONE);
						}
						line_course.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A stored cookie that is not blank counts as logged in. A cookie
								// of only whitespace counts as logged out.
								String cookie = PreferencesUtils.getStringValues(getActivity(), "Cookie");
							    if (cookie.trim().length() > 0) {
							    	Intent courseDetailsIntent = new Intent(getActivity(),CourseDetailsActivity.class);
									courseDetailsIntent.putExtra("discoverId", discoverId);
									courseDetailsIntent.putExtra("courseId", courseView.getBizId());
									startActivity(courseDetailsIntent);
							    }else{
							    	Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
								    // The login screen is opened with action "userFollow". No
								    // course id is passed along.
								    loginIntent.setAction("userFollow");
								    startActivity(loginIntent);
							    }
							}
						});
						course_list.addView(convertView);
					}
				}else{
					ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			executeAsyncTask(TEACHERLIST);
		}else if(taskName.equals(TEACHERLIST)){
			// Teacher handling: the data is a JSON array string, and each element is parsed on its
			// own into a TeachersView. A parse error ends the loop but keeps the rows already
			// added.
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			if(extJsonForm.isSuccess()){
				try {
					JSONArray jsonArray = new JSONArray(extJsonForm.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						final TeachersView teachersView = (TeachersView) ParseJson.parseClass(
								jsonArray.getString(i), TeachersView.class);
						LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_teachers_item, null);
						LinearLayout line_teacher = (LinearLayout) convertView.findViewById(R.id.line_teacher);
						TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
						TextView tv_name_info = (TextView) convertView.findViewById(R.id.tv_name_info);
						ImageView iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
						// The head image URL is the image host plus headUrl, without the "!avatar"
						// suffix used for course images.
						displayImage(MusesApplication.getImghost()+teachersView.getHeadUrl(), iv_user);
						tv_name.setText(teachersView.getName());
						tv_name_info.setText(teachersView.getIntro());
						line_teacher.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent expertIntent = new Intent(getActivity(),ExpertDetailsActivity.class);
								expertIntent.setAction(ExpertDetailsActivity.TEACHERACTION);
								Bundle bundle = new Bundle();
								// The whole TeachersView goes to the details screen as a
								// Serializable under "teacher".
								bundle.putSerializable("teacher", teachersView);
								expertIntent.putExtras(bundle);
								startActivity(expertIntent);
							}
						});
						linear_item.addView(convertView,linearParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
			}
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

}
