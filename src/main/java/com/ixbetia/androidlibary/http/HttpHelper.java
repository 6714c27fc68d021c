/*
 * Static helpers that send HTTP requests through HttpRequester with UTF-8 encoding and return the
 * response body as a string. The action-based methods append the action to ROOT_URL, which
 * setRootPath must set first. They attach a stored cookie from preferences when one exists and
 * save any response cookie containing "TOKEN" for later requests. sendGetUrl and sendJsonUrl take
 * a full URL and neither send nor store cookies. The method string picks the HttpRequester call,
 * and any failure is rethrown as a new Exception with an empty message.
 */
package com.ixbetia.androidlibary.http;

import android.content.Context;

import com.ixbetia.androidlibary.utils.LogUtils;
import com.ixbetia.androidlibary.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpHelper {
    /**
     * Joined with each action by plain concatenation, so a root ending in "/api/" plus "login"
     * gives "/api/login"; no separator is added.
     */
    public static String ROOT_URL = "";

    public static void setRootPath(String url) {
        ROOT_URL = url;
    }

    /**
     * 发送POST请求，使用的参数为Map，传入请求的Action，返回请求内容
     *
     * @param action
     * @param params
     * @return
     * @throws Exception
     */
    public static String sendPost(String action, Map<?, ?> params, Context context) throws Exception {
        return send("POST", action, params, context);
    }

    /**
     * 发送GET请求，使用的参数为Map，传入请求的Action，返回请求内容
     *
     * @param action
     * @param params
     * @return
     * @throws Exception
     */
    public static String sendGet(String action, Map<?, ?> params, Context context) throws Exception {
        return send("GET", action, params, context);
    }

    /**
     * 发送JSON请求，使用的参数为JSON字符串，传入请求的Action，返回请求内容
     *
     * @param action
     * @param json
     * @return
     * @throws Exception
     */
    public static String sendJson(String action, String json, Context context) throws Exception {
        return send("JSON", action, json, context);
    }

    /**
     * 发送删除的请求
     *
     * @param action
     * @param params
     * @return
     * @throws Exception
     */
    public static String sendDelete(String action, Map<?, ?> params, Context context) throws Exception {
        return send("DELETE", action, params, context);
    }

    /**
     * 发送GET请求，使用参数为Map，传入请求的全URL（包括参数），返回请求内容
     *
     * @param urlString
     * @param params
     * @return
     * @throws Exception
     */
    public static String sendGetUrl(String urlString, Map<?, ?> params, Context context) throws Exception {
        return sendUrl("GET", urlString, params, context);
    }

    /**
     * 发送JSON请求，使用参数为JSON字符串，传入请求的全URL（包括参数），返回请求内容
     *
     * @param urlString
     * @param json
     * @return
     * @throws Exception
     */
    public static String sendJsonUrl(String urlString, Object json, Context context) throws Exception {
        return sendUrl("JSON", urlString, json, context);
    }

    private static void logParams(Map<String, String> params) {
        if (params != null) {
            Set<String> keys = params.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                // Logs each parameter as key=value at info level; a null map logs nothing.
                LogUtils.i("key=" + key + "---->" + params.get(key));
            }
        }
    }

    private static String sendUrl(String method, String urlString,
                                  Object params, Context context) throws Exception {
        // Callers in this class pass only GET or JSON here, and the header map stays empty, so no
        // cookie is sent.
        HttpRequester request = new HttpRequester();
        HttpRespons hr = null;

        request.setDefaultContentEncoding("utf-8");
        Map<String, String> propertys = new HashMap<>();
        LogUtils.i("urlString=" + urlString);
        try {
            if ("GET".equals(method)) {
                Map<String, String> param = (Map<String, String>) params;
                logParams(param);
                hr = request.sendGet(urlString, param, propertys);
            } else if ("POST".equals(method)) {
                Map<String, String> param = (Map<String, String>) params;
                logParams(param);
                hr = request.sendPost(urlString, param, propertys);
            } else if ("JSON".equals(method)) {
                String json = (String) params;
                hr = request.sendJson(urlString, json, propertys);
            }
        } catch (Exception e) {
            // Any request failure becomes a new Exception with an empty message; the original
            // exception is not kept.
            throw new Exception("");
        }
        String resultStr = hr.getContent();
        LogUtils.i("service=" + resultStr);
        return resultStr;
    }

    /**
     * @param method  方法：POST、GET、JSON、DELETE
     * @param action  action
     * @param params  HashMap或JSON字符串
     * @param context Context
     * @return result
     * @throws Exception Exception
     */
    private static String send(String method, String action, Object params, Context context) throws Exception {
        HttpRequester request = new HttpRequester();
        HttpRespons hr = null;
        request.setDefaultContentEncoding("utf-8");
        // ROOT_URL is read on every call, so setRootPath affects all later requests.
        String urlString = ROOT_URL + action;
        LogUtils.i("url=" + urlString);
        Map<String, String> propertys = null;
        // A Cookie header is sent only when the stored value has length above zero; otherwise
        // propertys stays null and HttpRequester gets null headers.
        if (PreferencesUtils.getStringValues(context, "Cookie").length() > 0) {
            propertys = new HashMap<>();
            propertys.put("Cookie", PreferencesUtils.getStringValues(context, "Cookie"));
        }
        try {
            if ("GET".equals(method)) {
                // GET, POST and DELETE expect a Map; JSON expects a String.
                Map<String, String> param = (Map<String, String>) params;
                logParams(param);
                hr = request.sendGet(urlString, param, propertys);
            } else if ("POST".equals(method)) {
                Map<String, String> param = (Map<String, String>) params;
                logParams(param);
                hr = request.sendPost(urlString, param, propertys);
            } else if ("JSON".equals(method)) {
                String json = (String) params;
                hr = request.sendJson(urlString, json, propertys);
            } else if ("DELETE".equals(method)) {
                Map<String, String> param = (Map<String, String>) params;
                logParams(param);
                hr = request.sendDelete(urlString, param, propertys);
            }
            // Only a response cookie containing "TOKEN" replaces the stored one, so later
            // action-based requests resend it.
            if (hr.getCookie() != null && hr.getCookie().contains("TOKEN")) {
                PreferencesUtils.saveString(context, "Cookie", hr.getCookie());
            }
        } catch (Exception e) {
            // Unlike sendUrl, the failure message is logged before the empty-message Exception is
            // thrown.
            LogUtils.i("error=" + e.getLocalizedMessage());
            throw new Exception("");
        }
        String resultStr = hr.getContent();
        LogUtils.i("seriver=" + resultStr);
        return resultStr;
    }
}
