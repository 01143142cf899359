package com.test.news.widgets.video;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer shared by the inline players and the full-screen player.
 */
public class MediaHelp {

	// Package-private: VideoSuperPlayer checks that its player is still this one before using it.
	static MediaPlayer mPlayer;
	static boolean isPause;

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}
}
