/*
 * Wraps each backend endpoint of the news app in a static method that puts its arguments into a
 * string map, sends one HTTP request through HttpApi, and turns the JSON reply into a bean with
 * JsonParser. Every method follows the same path: start the reply at the CONNECTION_FAIL sentinel,
 * let the request overwrite it, return null if the reply is empty or still the sentinel, then
 * parse it and return null if parsing throws. The methods share no state and need no call order.
 * Only postComment and SendPost use POST; GetPostDetail alone returns an inner bean instead of the
 * parsed one.
 */
package com.test.news.utils.common;

import com.test.news.bean.ArticalInfoBean;
import com.test.news.bean.CommentBean;
import com.test.news.bean.CommentListBean;
import com.test.news.bean.DianzanBean;
import com.test.news.bean.ForumInfoBean;
import com.test.news.bean.GetADDetialBean;
import com.test.news.bean.GetAllForumBean;
import com.test.news.bean.GetCityBean;
import com.test.news.bean.GetForumIdBean;
import com.test.news.bean.GetForumListBean;
import com.test.news.bean.GetPostCommentsBean;
import com.test.news.bean.GetPostDetailBean;
import com.test.news.bean.HeadItemArticalListBean;
import com.test.news.bean.JokeInfoListBean;
import com.test.news.bean.LocalAdListBean;
import com.test.news.bean.LocalListBean;
import com.test.news.bean.LunboIdsBean;
import com.test.news.bean.RecordForwardBean;
import com.test.news.bean.RegisterInfoBean;
import com.test.news.bean.SplashIdRequestBean;
import com.test.news.bean.VideoInfoListBean;
import com.test.news.tools.net.HttpApi;
import com.test.news.utils.JsonParser;
import com.test.news.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so it is never instantiated. Callers get null for any
 * failure (thrown request, empty reply, sentinel reply, parse error) and must check for it before
 * use.
 */
public class NewsInterfaceManager {
	
	
	/**
	 * 获取开机广告id
	 * @return
	 */
	public static SplashIdRequestBean getSplashId() {
		// The base host is repeated as a literal in almost every method rather than kept in one
		// constant, so moving the backend means editing each of these concatenations.
		String host = "http://api.portal.example" + "/panapi/getGuideImg";
		// The sentinel is the starting value. If getRequest throws, the assignment below never
		// happens and this value survives, so the sentinel check after the call also covers thrown
		// exceptions.
		String response = "CONNECTION_FAIL";
		try {
			// No parameter map is built for this endpoint, so null is passed where other methods
			// pass their HashMap.
			response = HttpApi.getRequest(host, null);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		SplashIdRequestBean mJSON = null;
		// Both early returns hand back the still-null mJSON. An empty body and a failed request
		// therefore look the same to the caller.
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			// A malformed body makes json2Bean throw. The exception is only printed, mJSON stays
			// null, and the caller cannot tell a parse failure from a network failure.
			mJSON = JsonParser.json2Bean(response, SplashIdRequestBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	
	/**
	 * 从后台获取广告id，和过期日期等信息列表
	 * @param type 轮播类型
	 * @return
	 */
	public static LunboIdsBean getLunboAds(String type) {
		// Builds a GET to the ad-list endpoint with only the type parameter. The overload below
		// sends the same request with forumid added.
		String host = "http://api.portal.example" + "/panapi/getAdList";
		String response = "CONNECTION_FAIL";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		try {
			// Any exception here is swallowed; the sentinel left in response sends the method down
			// the null-return branch.
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		LunboIdsBean mJSON = null;
		
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, LunboIdsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	/**
	 * Overload of getLunboAds that targets the same endpoint and bean but also sends forumid. The
	 * two methods differ only in that extra map entry.
	 */
	public static LunboIdsBean getLunboAds(String type,String forumid) {
		String host = "http://api.portal.example" + "/panapi/getAdList";
		String response = "CONNECTION_FAIL";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("forumid", forumid);
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		LunboIdsBean mJSON = null;
		
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, LunboIdsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}


	/**
	 * 从后台获取分类新闻列表
	 * @param categoryid
	 * @param page
	 * @param firstid
	 * @return
	 */
	public static HeadItemArticalListBean getHeadArticalList(String categoryid, String page, String firstid) {
		// Category news list. The caller supplies the page and the id of the first item it already
		// holds; the page size is not a parameter.
		String host = "http://api.portal.example" + "/panapi/categorydata";
		
		String response = "CONNECTION_FAIL";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", categoryid);
		params.put("page", page);
		// Appending "" turns the int constant into the string the map needs, so every call
		// requests exactly ConstantsData.PAGE_SIZE items.
		params.put("size", ConstantsData.PAGE_SIZE + "");
		// firstid is sent under the plain key id. It is put in the map even when null; what
		// HttpApi does with null values is up to that class.
		params.put("id",firstid);
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HeadItemArticalListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, HeadItemArticalListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 发送新闻评论
	 * @param artid
	 * @param userId
	 * @param commentid
	 * @param content
	 * @param type
	 * @param images
	 * @return
	 */
	public static CommentBean postComment(String artid, String userId, String commentid, String content, String type, String[] images) {
		// The only method in the news section that uses POST, presumably because content and image
		// URLs can be long; the reply is parsed as CommentBean.
		String host = "http://api.portal.example" + "/panapi/coment";
		String response = "CONNECTION_FAIL";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("userid", userId);
		params.put("content", content);
		params.put("type", type);
		// comentId is added only for a non-empty commentid, so a top-level comment omits the key
		// entirely instead of sending an empty value.
		if (!TextUtil.isEmpty(commentid)) {
			params.put("comentId", commentid);
		}
		// Images get numbered keys starting at 1. For example, two URLs give txtImgUrl1 =
		// images[0] and txtImgUrl2 = images[1]; a null array adds no image keys.
		if (images != null) {
			for (int i = 0; i < images.length; ++i) {
				params.put("txtImgUrl" + (i + 1), images[i]);
			}
		}
		
		try {
			response = HttpApi.postRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommentBean mJSON = null;
		
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, CommentBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	
	/**
	 * 获取新闻评论列表
	 * @param artid
	 * @param type
	 * @param userid
	 * @return
	 */
	public static CommentListBean getCommentList(String artid, String type, String userid) {
		// Returns the whole comment list in one call with no page or size. GetPostComments hits
		// this same endpoint with paging added.
		String host = "http://api.portal.example" + "/panapi/comentlist";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("type", type);
		// The user id goes out under the key uid, while postComment sends it as userid; each
		// endpoint expects its own spelling.
		params.put("uid", userid);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommentListBean mJSON = null;
		
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, CommentListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	
	/**
	 * 新闻点赞
	 * @param uid
	 * @param artid
	 * @param type
	 * @return
	 */
	public static DianzanBean Dianzan(String uid, String artid, String type) {
		// The like request is a GET carrying artid, uid and type. Dianzan_pic uses the same
		// endpoint with a different key set.
		String host = "http://api.portal.example" + "/panapi/zan";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("uid", uid);
		params.put("type", type);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DianzanBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, DianzanBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	
	/**
	 * 根据artid和userId从后台获取文章详情
	 * @param artid
	 * @param userId
	 * @return
	 */
	public static ArticalInfoBean getArticalInfo(String artid, String userId) {
		// Article detail by article id and user id, both sent as query parameters and parsed into
		// ArticalInfoBean.
		String host = "http://api.portal.example" + "/panapi/detail";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("uid", userId);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArticalInfoBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, ArticalInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 根据广告id和userId从后台获取广告详情
	 * @param artid
	 * @param userId
	 * @return
	 */
	public static GetADDetialBean getADInfo(String artid, String userId) {
		String host = "http://api.portal.example" + "/panapi/getADDetail";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The first argument is named artid but is sent as adid, since this endpoint looks up an
		// ad rather than an article.
		params.put("adid", artid);
		params.put("uid", userId);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetADDetialBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetADDetialBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 根据artid和userId从后台获取本地文章详情
	 * @param artid
	 * @param userId
	 * @return
	 */
	public static ArticalInfoBean getLocalArticalInfo(String artid, String userId) {
		// Same parameters and result bean as getArticalInfo, but a different endpoint path for
		// local articles.
		String host = "http://api.portal.example" + "/panapi/localdetail";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("uid", userId);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArticalInfoBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, ArticalInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 注册登录
	 */
	public static RegisterInfoBean getRegisterInfo(String token, String loginfrom, String openid, String nickname, String figureurl ) {
		// Registration or login is sent as a GET. All five arguments, including the token, travel
		// as query parameters.
		String host = "http://api.portal.example" + "/panapi/register";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("loginfrom", loginfrom);
		params.put("openid", openid);
		params.put("nickname", nickname);
		params.put("figureurl", figureurl);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		RegisterInfoBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, RegisterInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 获取所有省级城市列表
	 */
	public static GetCityBean getCityInfo() {
		// Province list: a GET with no parameters, parsed into GetCityBean.
		String host = "http://api.portal.example" + "/panapi/getprovincelist";
		String response = "CONNECTION_FAIL";
		try {
			response = HttpApi.getRequest(host, null);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetCityBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetCityBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 获取所有省级城市下地级市信息
	 */
	public static GetCityBean getSubCityInfo(String cityId) {
		// Reuses GetCityBean for the cities under one province, so both lookups yield the same
		// bean shape.
		String host = "http://api.portal.example" + "/panapi/getcitylist";
		String response = "CONNECTION_FAIL";
		HashMap<String, String> params = new HashMap<String, String>();
		// The province id is sent under the key cityid.
		params.put("cityid", cityId);
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetCityBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetCityBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 获取段子列表
	 * @param category
	 * @param page
	 * @param firstid
	 * @param uid
	 * @return
	 */
	public static JokeInfoListBean getJokeInfo(String category, String page, String firstid, String uid) {
		// Joke list uses the same paging scheme as getHeadArticalList: a fixed PAGE_SIZE, the
		// caller's page, and firstid sent as id, plus the user id.
		String host = "http://api.portal.example" + "/panapi/jokes";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		params.put("size", ConstantsData.PAGE_SIZE + "");
		params.put("page", page);
		params.put("id", firstid);
		params.put("uid", uid);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		JokeInfoListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, JokeInfoListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 获取本地广告列表
	 * @param city
	 * @param province
	 * @return
	 */
	public static LocalAdListBean getLocalAd(String city, String province) {
		// Local ads are keyed by city and province names, both sent as-is.
		String host = "http://api.portal.example" + "/panapi/getlocalAd";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		params.put("province", province);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocalAdListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, LocalAdListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}

	/**
	 * 按省份获取本地新闻列表
	 * @param categoryid
	 * @param city
	 * @param page
	 * @return
	 */
	public static LocalListBean getLocalListCity(String categoryid, String city,String page) {
		// Although the parameter is named city, this endpoint filters by province.
		String host = "http://api.portal.example" + "/panapi/localcategorylistCity";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", categoryid);
		// The city argument is sent under the key provinceId. getLocalList sends its city under
		// the key city to a different path.
		params.put("provinceId", city);
		params.put("page", page);
		params.put("size", ConstantsData.PAGE_SIZE + "");
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LocalListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, LocalListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}

	/**
	 * 按城市获取本地新闻列表
	 * @param categoryid
	 * @param city
	 * @param page
	 * @return
	 */
	public static LocalListBean getLocalList(String categoryid, String city, String page) {
		// City-level counterpart of getLocalListCity. It has the same map shape except the key
		// city, and both parse into LocalListBean.
		String host = "http://api.portal.example" + "/panapi/localcategorylist";
		String response = "CONNECTION_FAIL";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", categoryid);
		params.put("city", city);
		params.put("page", page);
		// The page size comes from ConstantsData.PAGE_SIZE; callers control only page.
		params.put("size", ConstantsData.PAGE_SIZE + "");
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LocalListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, LocalListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}

	/**
	 * 获取视频列表
	 * @param page
	 * @return
	 */
	public static VideoInfoListBean getVideoList(String page) {
		
		// The only method that calls a host outside the portal API. The page goes into the path
		// rather than a query map: page "1" yields the path segment "/1.html", and no parameter
		// map is sent.
		String host = "http://c.m.163.com/nc/video/home" + "/" + page + ".html";
		String response = "CONNECTION_FAIL";
		try {
			response = HttpApi.getRequest(host, null);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		VideoInfoListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, VideoInfoListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}

	/**
	 * 图片点赞
	 * @param uid
	 * @param artid
	 * @return
	 */
	public static DianzanBean Dianzan_pic(String uid, String artid) {
		// Same endpoint as Dianzan, but the user id is sent under userId instead of uid and no
		// type key is sent, so the server receives a different parameter set for picture likes.
		String host = "http://api.portal.example" + "/panapi/zan";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("userId", uid);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DianzanBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, DianzanBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	
	/**
	 * 记录文章转发
	 * @param uid
	 * @param artid
	 * @return
	 */
	public static RecordForwardBean RecordForward(String uid, String artid) {
		// Records a share of an article with the same two keys as Dianzan_pic, parsed into
		// RecordForwardBean.
		String host = "http://api.portal.example" + "/panapi/forwad";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("userId", uid);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RecordForwardBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, RecordForwardBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}

	//------------------------讨论区-----------------------------------
	public static GetAllForumBean GetAllForum() {
		// Start of the forum calls, which use the forumapi path prefix. This one lists all forums
		// and takes no parameters.
		String host = "http://api.portal.example" + "/forumapi/getforumlist";
		String response = "CONNECTION_FAIL";
		try {
			response = HttpApi.getRequest(host, null);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetAllForumBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetAllForumBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 根据城市名称拿到id
	 * @param city
	 * @return
	 */
	public static GetForumIdBean GetForumId(String city) {
		// Resolves a forum id from a city name.
		String host = "http://api.portal.example" + "/forumapi/getForumId";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The city name is sent as forumname, so the lookup matches by forum name.
		params.put("forumname", city);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GetForumIdBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetForumIdBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJSON;
	}
	
	/**
	 * 得到帖子列表信息
	 * @param forumid
	 * @param size
	 * @param partid
	 * @param page
	 * @return
	 */
	public static GetForumListBean GetForumList(String forumid, String size, String partid, String page) {
		// Post list for one forum and section, paged by the caller.
		String host = "http://api.portal.example" + "/forumapi/getforumpostslist";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("forumid", forumid);
		// Unlike the news list methods, the page size comes from the caller, so an empty or null
		// size reaches the server unchanged.
		params.put("size", size);
		params.put("partid", partid);
		params.put("page", page);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GetForumListBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetForumListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 得到帖子详情
	 * @param postId
	 * @return
	 */
	public static ForumInfoBean GetPostDetail(String postId) {
		// Post detail fetches the wrapper bean but returns only the ForumInfoBean inside it.
		String host = "http://api.portal.example" + "/forumapi/getpostdetail";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("postid", postId);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both checks are folded into one condition here; on an empty or sentinel reply
		// mResponseInfo stays null and is returned.
		ForumInfoBean mResponseInfo = null;
		if (!TextUtil.isEmpty(response) && !"CONNECTION_FAIL".equals(response)) { // 解析返回结果
			try {
				// If json2Bean returns null, the next line throws a NullPointerException. The
				// catch below also handles that, so the method still returns null.
				GetPostDetailBean mJSON = JsonParser.json2Bean(response, GetPostDetailBean.class);
				mResponseInfo = mJSON.getForumInfoBean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mResponseInfo;
	}
	
	
	/**
	 * 得到评论列表
	 * @param artid
	 * @param type
	 * @param uid
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public static GetPostCommentsBean GetPostComments(String artid, String type, String uid, String page, String pagesize) {
		// Same endpoint as getCommentList, but with page and size added and the reply parsed into
		// GetPostCommentsBean, so the server is expected to page when those keys are present.
		String host = "http://api.portal.example" + "/panapi/comentlist";
		String response = "CONNECTION_FAIL";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artid", artid);
		params.put("type", type);
		params.put("uid", uid);
		params.put("page", page);
		// pagesize is sent under the key size, the same key the list methods use.
		params.put("size", pagesize);
		
		try {
			response = HttpApi.getRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GetPostCommentsBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			mJSON = JsonParser.json2Bean(response, GetPostCommentsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
	
	/**
	 * 提交帖子信息
	 * @param params
	 * @return
	 */
	public static CommentBean SendPost(Map<String, String> params) {
		// The caller builds the whole parameter map. This method adds nothing, so the caller owns
		// every key sent.
		String host = "http://api.portal.example" + "/forumApi/addForumpostslist";
		String response = "CONNECTION_FAIL";
		
		try {
			// The caller's map is handed straight to postRequest; whether HttpApi copies or
			// changes it depends on that class.
			response = HttpApi.postRequest(host, params);// 请求后台服务,得到返回结果
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		CommentBean mJSON = null;
		if (TextUtil.isEmpty(response)) {
			return mJSON;
		} else if ("CONNECTION_FAIL".equals(response)) {
			return mJSON;
		}
		try { // 解析返回结果
			// A post submission reuses CommentBean as its reply type, the same bean postComment
			// returns.
			mJSON = JsonParser.json2Bean(response, CommentBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mJSON;
	}
}
