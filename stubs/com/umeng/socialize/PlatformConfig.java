// Stand-in for Umeng social's PlatformConfig: keeps the platforms' app keys the app sets.
package com.umeng.socialize;

public class PlatformConfig {

	public static String weixinId, weixinSecret;
	public static String qqZoneId, qqZoneKey;
	public static String sinaWeiboKey, sinaWeiboSecret;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}

	public static void setQQZone(String id, String key) {
		qqZoneId = id;
		qqZoneKey = key;
	}

	public static void setSinaWeibo(String key, String secret) {
		sinaWeiboKey = key;
		sinaWeiboSecret = secret;
	}
}
