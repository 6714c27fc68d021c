package com.peldetia.muses.service;

import android.content.Context;

import com.ixbetia.androidlibary.json.ExtJsonForm;

import java.util.Map;

/**
 * Circle, post and circle-user requests. Each returns the server reply as an ExtJsonForm and
 * declares Exception for failed requests. Methods aimed at one post, circle or user take its id as
 * a separate argument (userId as int, postId and circleId as String). Any other parameters go in
 * the map. getCircleUserInfo and getPostTypeList take only the context.
 */
public interface CircleService {
	/**
	 * 获取描点的机构
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getOrgByNearParentSelected(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 获取描点的机构字段
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCategoryByNearParentSelected(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 发布帖子
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm addPublic(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 圈子列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCircleNear(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 个人信息
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCircleUserInfo(Context context) throws Exception;
	/**
	 * 上传背景图片
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm uploadCircleUserInfo(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 我的圈子
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCircleMy(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 看点列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCircleShareByPage(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 更新个人信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm addCircleUserInfo(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 他人信息
	 * @param context
	 * @param userId
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getUserInfo(Context context,int userId,Map<String, String> paramsMap) throws Exception;
	/**
	 * 删除个人信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm delCircleUserInfo(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 添加多地址
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm addUserAddress(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 点赞
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm likeThisCircleShare(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 他人圈子详情
	 * @param context
	 * @param circleId
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCircleDetail(Context context, String circleId) throws Exception;
	/**
	 * 收藏信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm postFavoriteAddress(Context context, Map<String, String> paramsMap) throws Exception;
	/**
	 * 个人的晒分享列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getUserSelfCircleShareByPage(Context context, Map<String, String> paramsMap) throws Exception;
	/**
	 * 帖子类型
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getPostTypeList(Context context) throws Exception;
	/**
	 * 我的帖子
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getMyPost(Context context, Map<String, String> paramsMap)throws Exception;
	/**
	 * 我的模块帖子列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getMyPostByPage(Context context, Map<String, String> paramsMap)throws Exception;
	/**
	 * 删除帖子
	 * @param context
	 * @param postId
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm deletePost(Context context, String postId)throws Exception;
	/**
	 * 收藏帖子
	 * @param context
	 * @param postId
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm collectPost(Context context,String postId,Map<String, String> paramsMap)throws Exception;
	/**
	 * 点赞接口
	 * @param context
	 * @param postId
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm like(Context context,String postId,Map<String, String> paramsMap)throws Exception;
	/**
	 * 我的圈子列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getMyCircleByPage(Context context,Map<String, String> paramsMap)throws Exception;
}
