/*
 * Provides a Glide stream model loader that fetches GlideUrl models through a single OkHttpClient
 * built once in the constructor, with the given IProgressListener added as an interceptor. The
 * nested ProgressClientBuilder wraps OkHttpClient.Builder. begin must be called first because it
 * creates the builder that every setter and end use, and end produces the client. Each
 * getResourceFetcher call returns a new GlideOkHttpStreamFetcher that shares that one client.
 */
package com.test.news.utils.listener;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GlideOkHttpUrlProgressLoader implements StreamModelLoader<GlideUrl> {

	private final OkHttpClient mClient;

	public GlideOkHttpUrlProgressLoader(IProgressListener listener){
		ProgressClientBuilder builder = new ProgressClientBuilder();
		// Connect, read and write timeouts are each set to 1000 minutes, and the listener is
		// installed before end builds the client.
		mClient = builder.begin()
				.setConnectTimeout(1000, TimeUnit.MINUTES)
				.setReadTimeout(1000, TimeUnit.MINUTES)
				.setWriteTimeout(1000, TimeUnit.MINUTES)
				.addProgressResponseListener(listener)
				.end();
	}

	@Override
	public DataFetcher<InputStream> getResourceFetcher(GlideUrl model,
			int width, int height) {
		// Width and height are ignored; every fetch uses the same client and differs only by
		// model.
		return new GlideOkHttpStreamFetcher(mClient, model);
	}

	/*****************
	 * 此类功能：用于设置okHttpClient的各种属性，如超时时间，下载进度等
	 *****************/
	class ProgressClientBuilder{

		/**
		 * Stays null until begin runs, so calling a setter or end first throws a
		 * NullPointerException.
		 */
		OkHttpClient.Builder builder;

		ProgressClientBuilder begin(){
			builder = new OkHttpClient.Builder();
			return this;
		}

		ProgressClientBuilder setConnectTimeout(long timeout,TimeUnit timeUnit){
			builder.connectTimeout(timeout, timeUnit);
			return this;
		}

		ProgressClientBuilder setReadTimeout(long timeout,TimeUnit timeUnit){
			builder.readTimeout(timeout, timeUnit);
			return this;
		}

		ProgressClientBuilder setWriteTimeout(long timeout,TimeUnit timeUnit){
			builder.writeTimeout(timeout, timeUnit);
			return this;
		}

		ProgressClientBuilder addProgressResponseListener(IProgressListener listener){
			builder.addInterceptor(listener);
			return this;
		}

		OkHttpClient end(){
			return builder.build();
		}

	}

	/**
	 * The class is abstract and not static, so a subclass instance needs an enclosing loader
	 * instance; it enters the client only through addInterceptor.
	 */
	public abstract class IProgressListener implements Interceptor{
		public abstract void update(long bytesRead, long contentLength,
									boolean done,Request request,Request networkRequest,Response response,Response networkResponse);

		@Override
		public Response intercept(Chain chain) throws IOException {
			return null;
		}
	}


}
