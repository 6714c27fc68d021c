/*
 * Wraps the circle and circle-post endpoints. Every method builds a relative path, sometimes by
 * appending a post or user id, and passes it to HttpHelper's sendGet, sendPost or sendDelete.
 * ParseJson then turns the returned text into an ExtJsonForm. Paths fall into two families,
 * circle/... and circlepost/..., plus user/geo and user/{id}/info. No fields are kept, so methods
 * share nothing but the Context each caller passes. Exceptions from sending or parsing are not
 * caught and reach the caller.
 */
package com.peldetia.muses.service.impl;

import android.content.Context;

import com.ixbetia.androidlibary.http.HttpHelper;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.peldetia.muses.service.CircleService;

import java.util.Map;

public class CircleServiceImpl implements CircleService {
    @Override
    public ExtJsonForm addCircleUserInfo( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendPost("circle/addCircleUserInfo", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getCircleUserInfo( Context _context ) throws Exception {
        String json = HttpHelper.sendGet("circle/getCircleUserInfo", null, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getCircleShareByPage( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet("circle/getCircleShareByPage", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm collectPost(Context _context , String postId, Map<String, String> _params ) throws Exception {
        // postId is concatenated as is between fixed segments; postId "42" gives
        // "circlepost/42/collect", and a null postId becomes the text "null" in the path.
        String json = HttpHelper.sendPost("circlepost/"+ postId+ "/collect", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getCircleNear(Context _context , Map<String, String> _params ) throws Exception {
        // Reads the bare "circlepost" path. addPublic sends to the same path through sendPost, so
        // there the helper method, not the path, tells the two calls apart.
        String json = HttpHelper.sendGet("circlepost", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getCircleMy(Context _context , Map<String, String> _params ) throws Exception {
        // Same path as getMyCircleByPage below; the two methods differ only in the parameters
        // their callers put in the map.
        String json = HttpHelper.sendGet("circlepost/mycircle", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm postFavoriteAddress( Context _context , Map<String, String> _params ) throws Exception {
        // Goes to the user/geo path, outside the circle families, through sendPost.
        String json = HttpHelper.sendPost("user/geo", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getMyCircleByPage(Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet("circlepost/mycircle", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getMyPostByPage(Context _context , Map<String, String> _params ) throws Exception {
        // Shares the "circlepost/mine" path with getMyPost below.
        String json = HttpHelper.sendGet("circlepost/mine", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getPostTypeList(Context _context ) throws Exception {
        String json = HttpHelper.sendGet("circle/getPostTypeList", null, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm addPublic(Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendPost("circlepost", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm addUserAddress(Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendPost("circle/addUserAddress", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getUserSelfCircleShareByPage(Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet("circle/getUserSelfCircleShareByPage", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getMyPost(Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet("circlepost/mine", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm likeThisCircleShare(Context _context , Map<String, String> _params ) throws Exception {
        // Sent through sendGet on a circle/ path, while like() below uses sendPost on
        // circlepost/{postId}/praise.
        String json = HttpHelper.sendGet("circle/likeThisCircleShare", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm like(Context _context , String postId, Map<String, String> _params ) throws Exception {
        // postId "42" yields "circlepost/42/praise"; the caller's map goes with it.
        String json = HttpHelper.sendPost("circlepost/"+ postId+ "/praise", _params, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getCircleDetail(Context _context , String postId ) throws Exception {
        // With no suffix, the path is just the post id, e.g. "circlepost/42". deletePost uses this
        // same path with sendDelete.
        String json = HttpHelper.sendGet("circlepost/" + postId, null, _context);
        return ParseJson.parseJson(json);
    }


    /**
     * 获取机构搜索列表
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm getOrgByNearParentSelected( Context _context , Map<String, String> _params ) throws Exception {
        // The caller's map carries the filter; the org and category lookups read sibling circle/
        // paths.
        String json = HttpHelper.sendGet( "circle/getOrgByNearParentSelected" , _params , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 获取机构筛选列表
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm getCategoryByNearParentSelected( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendGet( "circle/getCategoryByNearParentSelected" , _params , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 上传用户圈子信息
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm uploadCircleUserInfo( Context _context , Map<String, String> _params ) throws Exception {
        String json = HttpHelper.sendPost( "circle/uploadCircleUserInfo" , _params , _context );
        return ParseJson.parseJson( json );
    }

    /**
     * 删除用户圈子信息
     *
     * @param _context
     * @param _params
     * @return
     * @throws Exception
     */
    @Override
    public ExtJsonForm delCircleUserInfo( Context _context , Map<String, String> _params ) throws Exception {
        // Removal goes through sendPost with a map, whereas deletePost further down uses
        // sendDelete on a path built from the id.
        String json = HttpHelper.sendPost( "circle/delCircleUserInfo" , _params , _context );
        return ParseJson.parseJson( json );
    }

    @Override
    public ExtJsonForm deletePost( Context _context , String postId ) throws Exception {
        // The id alone selects the post, so null is passed for the parameter map.
        String json = HttpHelper.sendDelete("circlepost/"+ postId, null, _context);
        return ParseJson.parseJson(json);
    }

    @Override
    public ExtJsonForm getUserInfo(Context _context , int userId, Map<String, String> _params ) throws Exception {
        // userId is an int, so it is rendered in decimal with no null case: userId 7 gives
        // "user/7/info".
        String json = HttpHelper.sendGet("user/"+ userId+ "/info", _params, _context);
        return ParseJson.parseJson(json);
    }
}
