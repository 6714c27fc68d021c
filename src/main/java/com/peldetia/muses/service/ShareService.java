package com.peldetia.muses.service;

import android.content.Context;

import com.ixbetia.androidlibary.json.ExtJsonForm;

import java.util.Map;

/**
 * 乐享 share and comment requests. shareCommentReply and getCommentList are overloaded: one form
 * takes only a map, the other also takes a shareId as a separate String.
 */
public interface ShareService {
	/**
	 * 获取乐享列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm shareList(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 乐享评论列表1级
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm shareCommentList(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 乐享评论回复列表2级
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm shareCommentReply(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 1级评论列表
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCommentList(Context context,Map<String, String> paramsMap) throws Exception;
	/**
	 * 回复列表
	 * @param context
	 * @param shareId
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm shareCommentReply(Context context,String shareId,Map<String, String> paramsMap) throws Exception;
	/**
	 * 评论列表
	 * @param context
	 * @param shareId
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getCommentList(Context context,String shareId,Map<String, String> paramsMap) throws Exception;
}
