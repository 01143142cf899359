/*
 * Holds the app's shared constants: a logging flag, result and connection-status strings, page
 * size, encodings, HTTP method names, column-type codes, weather query pieces, storage directory
 * paths and server base addresses.
 */
package com.test.news.utils.common;

/**
 * Every member is static, so callers read each value as ConstantsData.NAME without creating an
 * instance; column-type codes are strings rather than ints.
 */
public class ConstantsData {
	/**
	 * 调试开关
	 */
	public static final boolean isLog=true;
   /**
    * 成功结果
    */
	public static final String SUCCESS="SUCCESS";
	/**
	 * 请求网络失败
	 */
	public static final String CONNECTION_FAIL="CONNECTION_FAIL";
	/**
	 * 请求网络超时
	 */
	public static final String CONNECTION_TIME_OUT="CONNECTION_TIME_OUT";
	/**
	 * 请求没有网络
	 */
	public static final String NET_NO_CONNECTION="NO_CONNECTION";
	/**
	 * 默认请求条数
	 */
	public static final int PAGE_SIZE=10;
	/**
	 * 编码
	 */
	public static final String ENCODE_UTF8="UTF-8";
	/**
	 * Unlike ENCODE_UTF8 this field is not final, so any code can reassign it at runtime and later
	 * readers see the new value.
	 */
	public static String ENCODE_GBK="GBK";
	/**
	 * 访问方式
	 */
	public static final String REQUESTMETHODS_POST="POST";
	/**
	 * The method names are upper-case strings matching the standard HTTP method tokens.
	 */
	public static final String REQUESTMETHODS_GET="GET";
	/**
	 * 栏目类型
	 */
	public static final String ARCTYPE="1";
	/**
	 * 栏目类型
	 */
	public static final String JOKETYPE="2";
	/**
	 * 栏目类型
	 */
	public static final String LOCALTYPE="3";
	/**
	 * 栏目类型
	 */
	public static final String POSTTYPE="4";
	/**
	 * 栏目类型
	 */
	public static final String NEWSADCOMMENT="6";
	
	/**
	 * 栏目类型
	 */
	public static final String COMMENTPRISE="5";
	

	
	/**天气查询地址拆分*/
	public static final String WEATHER_URL_PREFIX =  "http://api.map.baidu.com/telematics/v3/weather?location=";
	/**
	 * Used as WEATHER_URL_PREFIX + location + WEATHER_URL_SUFFIX, so the suffix begins with "&"
	 * to continue the query after the location value.
	 */
	public static final String WEATHER_URL_SUFFIX = "&output=json&ak=YOUR_BAIDU_API_KEY";
	
	/**
	 * Every cache and save path below begins with this "/news" segment, so they all nest under it
	 * once appended to a storage root.
	 */
	public static final String ROOT_DIR_PATH = "/news";
	/**
	 * 文件目录cache 根目录
	 * 
	 * getExternalStorageDirectory().getAbsolutePath() + ROOT_CACHE_DIR_PATH
	 */
	public static final String ROOT_CACHE_DIR_PATH = "/news/cache";
	/**
	 * 图片cache目录
	 * 
	 */
	public static final String MM_PIC_CACHE_DIR_PATH = "/news/cache/mm_pic_cache";
	/**
	 * 语音cache目录
	 * 
	 */
	public static final String MM_VOICE_CACHE_DIR_PATH = "/news/cache/mm_voice_cache";
	/**
	 * 视频cache目录
	 * 
	 */
	public static final String MM_VIDEO_CACHE_DIR_PATH = "/news/cache/mm_video_cache";
	/**
	 * 保存目录
	 * 
	 */
	public static final String MM_PIC_SAVE_DIR_PATH =  "/news/cache/newsapp";
	/**
	 * 图片大大小cache目录
	 * 
	 */
	public static final String MM_PIC_LARGE_CACHE_DIR_PATH = "/news/cache/mm_pic_cache/large";
	/**
	 * 请求地址
	 */
	public static final String BASE_URL="http://app.sample-portal.example/panapi";
	
	/**
	 * Same host as BASE_URL but without the "/panapi" segment, and equal to BASE_INTERFACE_URL.
	 */
	public static final String BASE_URL_IMG="http://app.sample-portal.example";
	
	/**
	 * 请求地址
	 */
	public static final String BASE_INTERFACE_URL="http://app.sample-portal.example";
	
}
