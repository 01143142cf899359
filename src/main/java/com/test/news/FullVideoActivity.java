/*
 * Every way out goes through back(): Back, closing the player, switching its page type and
 * reaching the end of the video. Each of them hands the caller the player's current position with
 * RESULT_OK. The shared MediaHelp player is paused in onPause and resumed in onResume, so playback
 * follows the screen into and out of the background.
 */
package com.test.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.test.news.bean.VideoInfoBean;
import com.test.news.widgets.video.MediaHelp;
import com.test.news.widgets.video.VideoSuperPlayer;

/**
 * Plays "video" full screen from "position" on the shared player and returns where it stopped as
 * "position".
 */
public class FullVideoActivity extends Activity {
	private VideoSuperPlayer mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_full);
		VideoInfoBean video = (VideoInfoBean) getIntent().getSerializableExtra("video");
		mVideo = (VideoSuperPlayer) findViewById(R.id.video);
		mVideo.loadAndPlay(MediaHelp.getInstance(), video.mp4_url,
				getIntent().getIntExtra("position", 0), true);
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {

			@Override
			public void onCloseVideo() {
				back();
			}

			@Override
			public void onSwitchPageType() {
				back();
			}

			@Override
			public void onPlayFinish() {
				back();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MediaHelp.resume();
	}

	@Override
	protected void onPause() {
		// The caller's onResume resumes the shared player where it stopped here.
		MediaHelp.pause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * The single exit point, so the caller gets a position even after playback has finished on its
	 * own.
	 */
	private void back() {
		Intent data = new Intent();
		data.putExtra("position", mVideo.getCurrentPosition());
		setResult(RESULT_OK, data);
		finish();
	}
}
