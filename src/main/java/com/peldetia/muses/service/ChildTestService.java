package com.peldetia.muses.service;

import android.content.Context;

import com.ixbetia.androidlibary.json.ExtJsonForm;

import java.util.Map;

/**
 * Child assessment (测评) requests. Each returns the server reply as an ExtJsonForm and declares
 * Exception for failed requests.
 */
public interface ChildTestService {
	public ExtJsonForm getTestPage(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 测评结果
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm submitTestResult(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 获取测评历史
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getUserTestHistpry(Context context)  throws Exception;
	
	/**
	 * 获取测评列表
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm testTypeList(Context context)  throws Exception;
}
