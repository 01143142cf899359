package com.test.news.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.test.news.R;

import java.io.IOException;

/**
 * A video surface with a small controller: play/pause, full screen and close.
 */
public class VideoSuperPlayer extends RelativeLayout {

	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	private VideoPlayCallbackImpl mCallback;

	public VideoSuperPlayer(Context context) {
		this(context, null);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.super_video_view, this);
		((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				attach();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mHolder = null;
			}
		});
		findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLive()) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
			}
		});
		findViewById(R.id.fullscreen).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.onSwitchPageType();
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.onCloseVideo();
			}
		});
	}

	/**
	 * Plays url from position (ms) on player. The last argument is not used.
	 */
	public void loadAndPlay(MediaPlayer player, String url, final int position, boolean fullScreen) {
		mPlayer = player;
		MediaHelp.isPause = false;
		try {
			player.reset();
			player.setDataSource(url);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		attach();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.seekTo(position);
				mp.start();
			}
		});
		player.prepareAsync();
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		mCallback = callback;
	}

	public int getCurrentPosition() {
		return isLive() ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Pauses the player if it still plays here and lets go of it.
	 */
	public void close() {
		if (isLive() && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mPlayer = null;
	}

	// The shared player may have been released (MediaHelp.release) since it was handed here.
	private boolean isLive() {
		return mPlayer != null && mPlayer == MediaHelp.mPlayer;
	}

	// Shows the player on this surface and sends its end here; again when the surface comes back,
	// e.g. after the full-screen player had it.
	private void attach() {
		if (!isLive()) {
			return;
		}
		if (mHolder != null) {
			mPlayer.setDisplay(mHolder);
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mCallback.onPlayFinish();
			}
		});
	}
}
