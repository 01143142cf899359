/*
 * Static wrappers that each create a new NetManager, forward the url and parameter map to the
 * matching request method, and return its result. A null result from NetManager is replaced by the
 * string "CONNECTION_FAIL", so callers test for that sentinel instead of null. Exceptions thrown
 * by NetManager pass through unchanged.
 */
package com.test.news.tools.net;

import java.util.Map;

public class HttpApi {

	public static String getRequest(String url, Map<String, String> params) throws Exception {
		NetManager manager = new NetManager();
		String result = manager.createGetRequest(url, params);
		
		// Every method here uses the same sentinel text, so one comparison covers all five.
		if (result == null) {
			result = "CONNECTION_FAIL";
		}
		
		return result;
	}
	
	public static String getRequestByGBK(String url, Map<String, String> params) throws Exception {
		NetManager manager = new NetManager();
		String result = manager.createGetRequestByGBK(url, params);
		
		if (result == null) {
			result = "CONNECTION_FAIL";
		}
		
		return result;
	}
	
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		NetManager manager = new NetManager();
		String result = manager.createPostRequest(url, params);
		if (result == null) {
			result = "CONNECTION_FAIL";
		}
		
		return result;
	}
	
	public static String postRequestByGBK(String url, Map<String, String> params) throws Exception {
		NetManager manager = new NetManager();
		String result = manager.createPostRequestByGBK(url, params);
		if (result == null) {
			result = "CONNECTION_FAIL";
		}
		
		return result;
	}
	
	public static String postFileOrString(String url, Map<String, String> params) throws Exception{
		NetManager manager = new NetManager();
		String result = manager.postFileOrString(url, params);
		if (result == null) {
			result = "CONNECTION_FAIL";
		}
		
		return result;
	}
}
