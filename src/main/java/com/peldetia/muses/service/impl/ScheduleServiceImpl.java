/*
 * Fetches schedule and weather data. Each method passes a fixed path and the caller's parameter
 * map through HttpHelper.sendGet, then parses the returned text into an ExtJsonForm with
 * ParseJson, keeping no state between calls.
 */
package com.peldetia.muses.service.impl;

import android.content.Context;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.service.ScheduleService;

import java.util.Map;

public class ScheduleServiceImpl implements ScheduleService {
	
	@Override
	public ExtJsonForm schedule(Context _context, Map<String, String> _params) throws Exception {
		
		String jsonData = HttpHelper.sendGet("schedule", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm weather( Context _context , Map<String, String> _params ) throws Exception {
		String jsonData = HttpHelper.sendGet("weather", _params, _context);
		return ParseJson.parseJson(jsonData);
	}
	
}
