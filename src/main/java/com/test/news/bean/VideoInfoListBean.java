/*
 * Serializable page of video data: a home sid, the sid entries and the video list.
 */
package com.test.news.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfoListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String videoHomeSid;
	public List<VideoSidInfoBean> videoSidList;

	public List<VideoInfoBean> videoList;
}
