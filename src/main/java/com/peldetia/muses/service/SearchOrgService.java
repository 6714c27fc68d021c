package com.peldetia.muses.service;

import android.content.Context;

import com.ixbetia.androidlibary.json.ExtJsonForm;

import java.util.Map;

/**
 * Organisation search, course and teacher requests. Each returns the server reply as an
 * ExtJsonForm. courseDetails takes the course id as a String. categoryList takes only the context.
 * The rest take a string map.
 */
public interface SearchOrgService {
	/**
	 * 搜索机构列表
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm orgList(Context context, Map<String, String> params)  throws Exception;
	/**
	 * 类别列表
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm categoryList(Context context)  throws Exception;
	/**
	 * 机构搜索
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm orgSearch(Context context,Map<String, String> params) throws Exception;
	/**
	 * 课程列表
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm courseList(Context context,Map<String, String> params) throws Exception;
	/**
	 * 穿插信息
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm introTab(Context context,Map<String, String> params) throws Exception;
	/**
	 * 老师列表
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm teacherList(Context context,Map<String, String> params) throws Exception;
	/**
	 * 用户收藏
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm userFollow(Context context,Map<String, String> params) throws Exception;
	/**
	 * 读取机构收藏
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm courseCollection(Context context,Map<String, String> params) throws Exception;
	/**
	 * 下单接口
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm placeOrder(Context context,Map<String, String> params) throws Exception;
	/**
	 * 课程详情
	 * @param context
	 * @param courseId
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm courseDetails(Context context,String courseId) throws Exception;
}
