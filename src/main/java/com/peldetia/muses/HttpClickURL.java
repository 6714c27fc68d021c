/*
 * Holds the server endpoint paths the app requests, one string constant per call, grouped loosely
 * by area: account and registration, password recovery, tests, child and user profiles, courses,
 * organisations, orders, and the circle feed. Each value is a relative path with no leading slash
 * and no host. MusesApplication.onCreate sets the shared root path on HttpHelper, and its comment
 * there notes that without a root path every address would have to be written in full. Every
 * member is static final, so nothing here changes at run time.
 */
package com.peldetia.muses;

public class HttpClickURL {

	/**
	 * USER is a bare first segment, while the profile calls further down spell out their full
	 * user/... paths.
	 */
	public static final String USER = "user";	//用户接口
	public static final String FAMILYCHILDS = "family/childs";	//我的小孩
	public static final String INTRO_TAB_URL = "org/intro_tab";	//机构简介
	public static final String COMMONETLIST_URL = "share/comment/list";	//点评列表
	public static final String SHARE_URL = "share/list";	//机构分享
	public static final String GETCIRCLESHAREBYPAGE_URL = "circle/getCircleShareByPage";	//微圈
	public static final String CHECKCODE_URL = "reg/checkcode";	//检查验证码
	public static final String FINDBACKVERIFICODET_URL = "pwd/findback/verificode";	//密码找回发送验证码
	public static final String FINDBACKCHECKCODE_URL = "pwd/findback/checkcode";	//密码找回检查验证码
	public static final String FINDBACKRESET_URL = "pwd/findback/reset";	//密码找回设定密码
	public static final String RESETPASSWORD_URL = "pwd/reset";	//修改密码
	public static final String VERIFICODE_URL = "reg/verificode";	//获取验证码
	public static final String REG_URL = "reg/reg";	//注册
	public static final String GETUSERTESTHISTPRY_URL = "test/getUserTestHistpry";	//测试历史记录
	public static final String TESTPAGE_URL = "test/testPage";	//获取测试题目
	public static final String TESTTYPELIST_URL = "test/testTypeList";	//获取测试列表
	public static final String SUBMITTESTRESULT_URL = "test/submitTestResult";	//提交测试结果
	public static final String ADDCHILDINFO_URL = "user/addChildInfo";	//添加小孩信息
	public static final String UPDATECHILDINFO_URL = "user/updateChildInfo";	//修改小孩信息
	public static final String REMOVECHILDINFO_URL = "user/removeChildInfo";	//删除小孩信息
	public static final String UPDATEUSERINFO_URL = "user/updateUserInfo";	//修改用户信息
	public static final String GETUSERINFO_URL = "user/getUserInfo";	//获取用户信息
	public static final String GETUSERMESSAGES_URL = "user/getUserMessages";	//获取用户消息
	public static final String GETUSERCOLLECTION_URL = "user/getUserCollection";	//获取用户收藏
	public static final String CIRCLE_FAVORITE_ADDRESS = "user/geo";	//收藏地址
	/**
	 * Same string as CIRCLE_MY_POST_URL, so either name reaches the same endpoint.
	 */
	public static final String MY_POST = "circlepost/mine";	//我的发帖
	/**
	 * ISLOGIN_URL, LOGIN_URL, LOGOUT_URL, INIT_URL and WEATHER_URL are single segments that sit
	 * directly under the root path.
	 */
	public static final String ISLOGIN_URL = "isLogin";	//判断是否登录
	public static final String LOGIN_URL = "login";	//登录
	public static final String LOGOUT_URL = "logout";	//登出
	public static final String INIT_URL = "init";	//初始化
	public static final String WEATHER_URL = "weather";	//天气
	public static final String CATEGORYLIST_URL = "course/categorylist";	//课程分部类列表
	/**
	 * The only value here that ends in a slash, so whatever segment is joined after it lands
	 * beneath course/ rather than beside it.
	 */
	public static final String COURSEDETAILS_URL = "course/";	//课程详情
	public static final String COURSELIST_URL = "course/list";	//课程列表
	public static final String COURSECOLLECTION_URL = "course/collect";	//添加收藏
	public static final String ORG_LIST_URL = "org/search";	//机构列表
	public static final String GETCIRCLEUSERINFO_URL = "circle/getCircleUserInfo";	//获取圈子用户信息
	public static final String TEACHERLIST_URL = "org/teacherList";	//轮询老师
	public static final String USERFOLLOW_URL = "org/userFollow";	//关注
	public static final String PLACEORDER_URL = "order/placeOrder";	//下订单
	/**
	 * ORGSEARCH_URL and ORG_LIST_URL are different paths under org/, so searching and plain
	 * listing go to separate endpoints.
	 */
	public static final String ORGSEARCH_URL = "org/solr";	//机构搜索
	public static final String SHARECOMMENTREPLY_URL = "share/comment/reply";	//点评
	public static final String FAMILYBINDINVITE_URL = "family/bind/invite";	//家长绑定或码
	public static final String UPLOADCIRCLEUSERINFO_URL = "circle/uploadCircleUserInfo";	//上传本地通讯录列表
	public static final String DELCIRCLEUSERINFO_URL = "circle/delCircleUserInfo";	//删除通讯录列表
	public static final String ADDCIRCLEUSERINFO_URL = "circle/addCircleUserInfo";	//添加通讯录用户
	public static final String GETCATEGORYBYNEARPARENTSELECTED_URL = "circle/getCategoryByNearParentSelected";	//获取附近标签
	public static final String GETORGBYNEARPARENTSELECTED_URL = "circle/getOrgByNearParentSelected";	//获取附近机构
	public static final String GETPOSTTYPELIST_URL = "circle/getPostTypeList";	//发贴列表
	public static final String LIKETHISCIRCLESHARE_URL = "circle/likeThisCircleShare";	//赞一个微圈
	public static final String GETUSERSELFCIRCLESHAREBYPAGE_URL = "circle/getUserSelfCircleShareByPage";	//微圈列表
	public static final String ADDUSERADDRESS_URL = "circle/addUserAddress";	//新增用户定位
	/**
	 * Same value as CIRCLE_MY_POST further down; the two names are interchangeable for requests.
	 */
	public static final String CIRCLE_MY_CIRCLE_URL = "circlepost/mycircle";	//微圈推荐
	public static final String CIRCLE_MY_POST_URL = "circlepost/mine";	//我的发帖
	/**
	 * PUBLIC_URL stays under circle/, while the other post paths from CIRCLE_MY_CIRCLE_URL onward
	 * use circlepost/.
	 */
	public static final String PUBLIC_URL = "circle/public";	//发贴
	public static final String SCHEDULE_URL = "schedule";	//电子课表我
	public static final String FEEDBACK_URL = "sys/feedback";
	/**
	 * CIRCLEPOST, CIRCLE_NEAR and CIRCLE_LIKE all hold the bare circlepost segment and differ only
	 * by name, so anything that tells those requests apart lies outside these strings.
	 */
	public static final String CIRCLEPOST = "circlepost";
	public static final String CIRCLE_NEAR = "circlepost";	//微圈 附近的帖子
	public static final String CIRCLE_MY_POST = "circlepost/mycircle";
	public static final String CIRCLE_LIKE = "circlepost";
	
}
