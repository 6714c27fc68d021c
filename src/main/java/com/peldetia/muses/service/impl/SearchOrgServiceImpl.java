/*
 * Covers organisation search, course and teacher listings, ordering and following. Each method
 * sends a fixed path, or "course/" plus an id, through HttpHelper. Listing and lookup calls use
 * sendGet, while placeOrder, userFollow and courseCollection use sendPost; ParseJson then parses
 * the returned text. No state is held, so the methods can be called independently. Exceptions from
 * sending or parsing propagate unchanged.
 */
package com.peldetia.muses.service.impl;

import android.content.Context;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.service.SearchOrgService;

import java.util.Map;

public class SearchOrgServiceImpl implements SearchOrgService {
		@Override
		public ExtJsonForm orgList(Context _context , Map<String, String> _params) throws Exception {
			
			// "org/search" here and "org/solr" in orgSearch are separate paths, each taking the
			// caller's map.
			String json = HttpHelper.sendGet("org/search", _params, _context);
			return ParseJson.parseJson(json);
		}
		/**
		 * @see com.peldetia.muses.service.SearchOrgService#orgSearch(android.content.Context, java.util.Map)
		 */
		@Override
		public ExtJsonForm orgSearch(Context _context, Map<String, String> _params) throws Exception {
			//org/solr
			String json = HttpHelper.sendGet("org/solr", _params, _context);
			return ParseJson.parseJson(json);
		}

		@Override
		public ExtJsonForm introTab(Context _context , Map<String, String> _params) throws Exception {
			// org/intro_tab
			String json = HttpHelper.sendGet("org/intro_tab", _params, _context);
			return ParseJson.parseJson(json);
		}
		
		@Override
		public ExtJsonForm courseList(Context _context, Map<String, String> _params) throws Exception {
			
			String json = HttpHelper.sendGet("course/list", _params, _context);
			return ParseJson.parseJson(json);
		}

		@Override
		public ExtJsonForm teacherList( Context _context , Map<String, String> _params ) throws Exception {
			String json = HttpHelper.sendGet( "org/teacherList" , _params , _context );
			return ParseJson.parseJson( json );
		}
		
		/* 获取课程详情
		 * @see com.peldetia.muses.service.SearchOrgService#courseDetails(android.content.Context, java.lang.String)
		 */
		@Override
		public ExtJsonForm courseDetails(Context _context, String bizId) throws Exception {
			// bizId is appended directly, so bizId "15" gives "course/15" and a null bizId becomes
			// "course/null". Null is sent for the parameter map.
			String json = HttpHelper.sendGet("course/"+bizId, null, _context);
			return ParseJson.parseJson(json);
		}

		@Override
		public ExtJsonForm placeOrder(Context _context , Map<String, String> _params) throws Exception {
			String json = HttpHelper.sendPost("order/placeOrder", _params, _context);
			return ParseJson.parseJson(json);
		}

		@Override
		public ExtJsonForm categoryList( Context _context ) throws Exception {
			// Takes no parameters and passes null for the map.
			String json = HttpHelper.sendGet("course/categorylist", null, _context);
			return ParseJson.parseJson(json);
		}

		@Override
		public ExtJsonForm userFollow( Context _context, Map<String, String> _params) throws Exception {
			// Following goes through sendPost under the org/ path, while collecting a course goes
			// to course/collect.
			String json = HttpHelper.sendPost("org/userFollow", _params, _context);
			return ParseJson.parseJson(json);
		}

		/**
		 * @see com.peldetia.muses.service.SearchOrgService#courseCollection(android.content.Context, java.util.Map)
		 */
		@Override
		public ExtJsonForm courseCollection(Context _context, Map<String, String> _params) throws Exception {
			String json = HttpHelper.sendPost("course/collect", _params, _context);
			return ParseJson.parseJson(json);
		}
	}
