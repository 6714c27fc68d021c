package com.peldetia.muses.service;

import android.content.Context;

import com.ixbetia.androidlibary.json.ExtJsonForm;

import java.util.Map;

/**
 * User account, child info and message requests, each returning the server reply as an
 * ExtJsonForm. getUserInfo, isLogin, familyChilds and logout take only the context. Password
 * recovery runs over findbackVerificodet, findbackCheckcode and then findbackReset.
 */
public interface UserService {
	
	/**
	 * 初始化-平台信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm init(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 注册
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm reg(Context context, Map<String, String> paramsMap) throws Exception;
	/**
	 * 获取验证码
	 * @param context
	 * @param phoneMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getVerificode(Context context, Map<String, String> phoneMap)  throws Exception;
	/**
	 * 登陆
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm login(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 重置密码
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm resetPassword(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 找回密码
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm findbackVerificodet(Context context, Map<String, String> paramsMap) throws Exception;
	/**
	 * 校验验证码
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm findbackCheckcode(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 找回密码（校验验证码后再进行新密码确定）
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm findbackReset(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 用户收藏
	 * @param context
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getUserCollection(Context context, Map<String, String> params)  throws Exception;
	/**
	 * 用户个人信息
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getUserInfo(Context context)  throws Exception;
	/**
	 * 是否登录
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm isLogin(Context context)  throws Exception;
	/**
	 * 添加孩子信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm addChildInfo(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 删除孩子信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm removeChildInfo(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 修改孩子信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm updateChildInfo(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 修改个人信息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm updateUserInfo(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 家庭成员
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm familyChilds(Context context)  throws Exception;
	/**
	 * 推荐
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm bindInvite(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 意见反馈
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm feedback(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 检测验证码
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm checkVerificode(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 我的消息
	 * @param context
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm getUserMessages(Context context, Map<String, String> paramsMap)  throws Exception;
	/**
	 * 注销
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public ExtJsonForm logout(Context context)  throws Exception;
}
