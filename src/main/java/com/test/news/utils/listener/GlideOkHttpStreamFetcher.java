/*
 * Glide calls loadData on a worker thread and calls cleanup when it is done with the stream. It
 * may call cancel from another thread in between. The fields keep the call to cancel and the body
 * to close across those calls.
 */
package com.test.news.utils.listener;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide fetcher that GETs the url, with its headers, through the given OkHttp client.
 */
public class GlideOkHttpStreamFetcher implements DataFetcher<InputStream> {

	private final OkHttpClient client;
	private final GlideUrl url;
	private ResponseBody responseBody;
	/**
	 * It is volatile because cancel() reads it on a thread other than the one running loadData.
	 */
	private volatile Call call;

	public GlideOkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public InputStream loadData(Priority priority) throws Exception {
		Request.Builder builder = new Request.Builder().url(url.toStringUrl());
		// Headers carried by the GlideUrl are copied onto the request.
		for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		call = client.newCall(builder.build());
		// execute() blocks until the response headers arrive; cancelling the call makes it throw.
		Response response = call.execute();
		// Kept before the check so that cleanup() closes a failed response too.
		responseBody = response.body();
		if (!response.isSuccessful()) {
			throw new IOException("Request failed with code: " + response.code());
		}
		return responseBody.byteStream();
	}

	@Override
	public void cleanup() {
		if (responseBody != null) {
			responseBody.close();
		}
	}

	@Override
	public String getId() {
		return url.getCacheKey();
	}

	@Override
	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}
}
