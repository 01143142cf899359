/*
 * The four public calls differ only in method and charset. GET calls append the encoded params as
 * a query string and pass a null form; POST calls pass the encoded form. All of them meet in
 * request, which picks GET or POST by whether the form is null. One charset encodes the params and
 * the body and decodes the reply.
 */
package com.test.news.tools.net;

import com.test.news.utils.common.ConstantsData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls behind HttpApi. Each returns the body on HTTP 200, and null on any other
 * status or on an I/O failure.
 */
public class NetManager {

	/**
	 * Used for both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public String createGetRequest(String url, Map<String, String> params) {
		return request(withQuery(url, params, ConstantsData.ENCODE_UTF8), null, ConstantsData.ENCODE_UTF8);
	}

	public String createGetRequestByGBK(String url, Map<String, String> params) {
		return request(withQuery(url, params, ConstantsData.ENCODE_GBK), null, ConstantsData.ENCODE_GBK);
	}

	public String createPostRequest(String url, Map<String, String> params) {
		return request(url, encode(params, ConstantsData.ENCODE_UTF8), ConstantsData.ENCODE_UTF8);
	}

	public String createPostRequestByGBK(String url, Map<String, String> params) {
		return request(url, encode(params, ConstantsData.ENCODE_GBK), ConstantsData.ENCODE_GBK);
	}

	public String postFileOrString(String url, Map<String, String> params) {
		return createPostRequest(url, params);
	}

	private static String withQuery(String url, Map<String, String> params, String charset) {
		String query = encode(params, charset);
		// With no params the url stays as it is, without a trailing "?".
		if (query.length() == 0) {
			return url;
		}
		// If the url already has a query, "&" is used: "a?x=1" with {y: 2} gives "a?x=1&y=2".
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/** The map as a form: k=v&k=v, each part URL-encoded; a null value goes as empty. */
	private static String encode(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		// Null params give "", so a POST with null params still posts an empty body rather than
		// becoming a GET.
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(value, charset));
			}
		} catch (IOException e) {
			// An unsupported charset name ends up here as an unchecked exception rather than a
			// null result.
			throw new SouFunNetException(e.getMessage());
		}
		return sb.toString();
	}

	/** GET when form is null, else POST of the form. */
	private static String request(String url, String form, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				byte[] body = form.getBytes(charset);
				conn.setRequestMethod(ConstantsData.REQUESTMETHODS_POST);
				conn.setDoOutput(true);
				// The declared length must equal the bytes written below.
				conn.setFixedLengthStreamingMode(body.length);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// The whole body is collected as bytes before decoding, so a multi-byte character
			// split across two reads still decodes correctly.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString(charset);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
