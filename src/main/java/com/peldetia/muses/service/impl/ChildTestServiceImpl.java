/*
 * Sends and fetches child-test data. Each of the four methods hands a fixed relative path, an
 * optional parameter map and the Android Context to HttpHelper, then turns the returned text into
 * an ExtJsonForm with ParseJson. The class keeps no state, so calls may be made in any order and
 * on any instance.
 */
package com.peldetia.muses.service.impl;

import android.content.Context;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.service.ChildTestService;

import java.util.Map;

public class ChildTestServiceImpl implements ChildTestService {

    /**
     * 获取测试列表
     *
     * @param _context
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm testTypeList( Context _context ) throws Exception {
        // Passes null for the parameter map. Nothing here catches errors, so any failure in
        // sending or parsing reaches the caller as the declared Exception.
        String json = HttpHelper.sendGet( "test/testTypeList" , null , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 获取测试题列表
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm getTestPage( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet( "test/testPage" , _params , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 提交测试结果
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm submitTestResult( Context _context , Map<String, String> _params ) throws Exception {
        // Unlike the read calls around it, this one goes out through sendPost, carrying the
        // caller's map.
        String json = HttpHelper.sendPost( "test/submitTestResult" , _params , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 获取历史测试结果
     *
     * @param _context
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm getUserTestHistpry( Context _context ) throws Exception {
        String json = HttpHelper.sendGet( "test/getUserTestHistpry" , null , _context );
        return ParseJson.parseJson( json );
    }
}
