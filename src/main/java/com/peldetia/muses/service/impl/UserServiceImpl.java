/*
 * Wraps the account endpoints for login, registration, password recovery, profile, children,
 * family binding, feedback and init. Each method passes a fixed relative path and, when given, the
 * caller's map to HttpHelper.sendGet or sendPost, then parses the reply with ParseJson. Nothing
 * here tracks login state between calls. Sign-up and recovery are each split into three calls
 * (verificode, checkcode, then reg or reset), and nothing in this class checks their order.
 */
package com.peldetia.muses.service.impl;

import android.content.Context;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.service.UserService;

import java.util.Map;

public class UserServiceImpl implements UserService {
	
	@Override
	public ExtJsonForm login(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("login", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm logout(Context _context) throws Exception {
		// Sends null as its map through sendPost.
		String jsonData = HttpHelper.sendPost("logout", null, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm isLogin(Context _context) throws Exception {
		String jsonData = HttpHelper.sendGet("isLogin", null, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm getVerificode( Context _context , Map<String, String> _params ) throws Exception {
		// Requests the code through sendGet, while checking it at reg/checkcode uses sendPost.
		String jsonData = HttpHelper.sendGet("reg/verificode", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm checkVerificode(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("reg/checkcode", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm reg(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("reg/reg", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm resetPassword(Context _context, Map<String, String> _params) throws Exception {
		// "pwd/reset" is separate from the "pwd/findback/reset" path that findbackReset uses.
		String jsonData = HttpHelper.sendPost("pwd/reset", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm addChildInfo(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("user/addChildInfo", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm updateChildInfo(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("user/updateChildInfo", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm findbackVerificodet(Context _context, Map<String, String> _params) throws Exception {
		// First of the three pwd/findback calls. Like getVerificode it uses sendGet; the other two
		// use sendPost.
		String jsonData = HttpHelper.sendGet("pwd/findback/verificode", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm findbackCheckcode(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("pwd/findback/checkcode", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm findbackReset(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("pwd/findback/reset", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm getUserInfo(Context _context) throws Exception {
		// The user is named neither in the path nor in a map, unlike the circle service's
		// getUserInfo, which builds user/{id}/info.
		String jsonData = HttpHelper.sendGet("user/getUserInfo", null, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm updateUserInfo(Context _context, Map<String, String> _params) throws Exception {
		String jsonData = HttpHelper.sendPost("user/updateUserInfo", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm getUserCollection( Context _context , Map<String, String> _params ) throws Exception {
		String jsonData = HttpHelper.sendGet("user/getUserCollection", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm getUserMessages( Context _context , Map<String, String> _params ) throws Exception {
		// Uses sendPost, unlike getUserCollection above, which uses sendGet.
		String jsonData = HttpHelper.sendPost("user/getUserMessages", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm familyChilds( Context _context ) throws Exception {
		// Takes no parameters, so the map argument is null.
		String jsonData = HttpHelper.sendGet("family/childs", null, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm bindInvite( Context _context , Map<String, String> _params ) throws Exception {
		String jsonData = HttpHelper.sendPost("family/bind/invite", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm feedback( Context _context , Map<String, String> _params ) throws Exception {
		String jsonData = HttpHelper.sendPost("sys/feedback", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

	@Override
	public ExtJsonForm init( Context _context , Map<String, String> _params ) throws Exception {
		// Passes the caller's map through sendGet on the bare "init" path.
		String jsonData = HttpHelper.sendGet("init", _params, _context);
		return ParseJson.parseJson(jsonData);
	}

    @Override
    public ExtJsonForm removeChildInfo( Context _context , Map<String, String> _params ) throws Exception {
        // Child removal uses sendPost with the map, like addChildInfo and updateChildInfo under
        // the same user/ prefix.
        String jsonData = HttpHelper.sendPost("user/removeChildInfo", _params, _context);
        return ParseJson.parseJson(jsonData);
    }
}
