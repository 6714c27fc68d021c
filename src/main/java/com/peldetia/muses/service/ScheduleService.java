package com.peldetia.muses.service;

import android.content.Context;

import com.ixbetia.androidlibary.json.ExtJsonForm;

import java.util.Map;

/**
 * Course booking (约课) and weather requests. Both take their parameters as a string map and return
 * the server reply as an ExtJsonForm.
 */
public interface ScheduleService {
	/**
	 * 约课
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm schedule(Context context,Map<String, String> paramsMap)throws Exception;
	/**
	 * 天气
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm weather(Context context,Map<String, String> paramsMap)throws Exception;
}
