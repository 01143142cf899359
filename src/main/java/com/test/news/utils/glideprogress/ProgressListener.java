/*
 * Declares the callback that receives transfer progress as bytes read, total length and a done
 * flag.
 */
package com.test.news.utils.glideprogress;

/*****************
 * 此类功能：用于表示上传/下载文件的百分比
 *****************/
public interface ProgressListener{

	public abstract void update(long bytesRead, long contentLength, boolean done);
}
