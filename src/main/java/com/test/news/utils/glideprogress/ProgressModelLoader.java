/*
 * Every url loads through one OkHttp client whose interceptor wraps each response body. Reading
 * the image bytes then reports progress to the handler given at construction.
 * GlideOkHttpStreamFetcher makes the requests with that client.
 */
package com.test.news.utils.glideprogress;

import android.os.Handler;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.test.news.utils.listener.GlideOkHttpStreamFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide loader for url strings that reports download progress to the handler as message
 * what=1, arg1 = bytes read, arg2 = total bytes (0 when the server sends no length).
 */
public class ProgressModelLoader implements StreamModelLoader<String> {

	private final OkHttpClient client;

	public ProgressModelLoader(final Handler handler) {
		final ProgressListener listener = new ProgressListener() {
			@Override
			public void update(long bytesRead, long contentLength, boolean done) {
				// This runs on the thread that reads the body; sendMessage carries the counts over
				// to the handler's own thread.
				handler.sendMessage(handler.obtainMessage(1, (int) bytesRead,
						contentLength > 0 ? (int) contentLength : 0));
			}
		};
		// The interceptor sees every response this client returns, so every download made through
		// this loader is counted.
		client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Response response = chain.proceed(chain.request());
				return response.newBuilder()
						.body(new ProgressResponseBody(response.body(), listener)).build();
			}
		}).build();
	}

	@Override
	public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
		// Each request gets a new fetcher, but they all share one client and so one interceptor.
		return new GlideOkHttpStreamFetcher(client, new GlideUrl(model));
	}

	/**
	 * Passes the body through and tells the listener the running byte count after each read.
	 */
	private static class ProgressResponseBody extends ResponseBody {

		private final ResponseBody body;
		private final ProgressListener listener;
		private BufferedSource source;

		ProgressResponseBody(ResponseBody body, ProgressListener listener) {
			this.body = body;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() {
			return body.contentLength();
		}

		@Override
		public BufferedSource source() {
			// The source is built once and cached, so repeated source() calls share one buffer and
			// one running total.
			if (source == null) {
				source = Okio.buffer(new ForwardingSource(body.source()) {
					long total = 0;

					@Override
					public long read(Buffer sink, long byteCount) throws IOException {
						long read = super.read(sink, byteCount);
						if (read != -1) {
							total += read;
						}
						// A report goes out on every read, including the final read that returns
						// -1 with done true. For example, a 3000-byte body read as 2048 and then
						// 952 bytes reports 2048, 3000 and then 3000 again.
						listener.update(total, body.contentLength(), read == -1);
						return read;
					}
				});
			}
			return source;
		}
	}
}
