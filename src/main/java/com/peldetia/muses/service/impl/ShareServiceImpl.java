/*
 * Reads and posts comments for shares and circle posts. The share/ methods use fixed paths, while
 * the circlepost/ overloads build "circlepost/{id}/comment" from an id argument; ParseJson turns
 * each result into an ExtJsonForm. The two overloads of getCommentList, and the two of
 * shareCommentReply, differ only by the extra String id parameter. No state is held.
 */
package com.peldetia.muses.service.impl;

import android.content.Context;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.service.ShareService;

import java.util.Map;

public class ShareServiceImpl implements ShareService {

    @Override
    public ExtJsonForm shareList(Context _context, Map<String, String> _params) throws Exception {
        String json = HttpHelper.sendGet("share/list", _params, _context);
        return ParseJson.parseJson(json);
    }
    /**
     * 分享评论列表
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm shareCommentList( Context _context , Map<String, String> _params ) throws Exception {
        // Same path as the map-only getCommentList at the end of the class, so either method
        // returns the share comment list.
        String json = HttpHelper.sendGet( "share/comment/list" , _params , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 评论回复
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm shareCommentReply( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendPost( "share/comment/reply" , _params , _context );
        return ParseJson.parseJson( json );
    }

    @Override
    public ExtJsonForm getCommentList(Context _context , String id, Map<String, String> _params ) throws Exception {
        // The id is inserted as is, so id "42" gives "circlepost/42/comment". shareCommentReply
        // with a postId posts to this same path through sendPost.
        String json = HttpHelper.sendGet("circlepost/"+ id+ "/comment", _params, _context);
        return ParseJson.parseJson(json);
    }

    /**
     * 评论回复
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm shareCommentReply(Context _context, String postId, Map<String, String> _params) throws Exception {
        String json = HttpHelper.sendPost("circlepost/"+ postId+ "/comment", _params, _context);
        return ParseJson.parseJson(json);
    }

    /**
     * 分享评论列表
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm getCommentList( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet( "share/comment/list" , _params , _context );
        return ParseJson.parseJson( json );
    }
}
