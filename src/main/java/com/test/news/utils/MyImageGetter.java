package com.test.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.test.news.R;

/**
 * Gives Html.fromHtml a placeholder for each picture at once; when the picture has loaded it
 * replaces the placeholder and the TextView lays its text out again.
 */
public class MyImageGetter implements Html.ImageGetter {

	private Context mContext;
	private TextView mTextView;

	public MyImageGetter(Context context, TextView textView) {
		mContext = context;
		mTextView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		Drawable loading = mContext.getResources().getDrawable(R.drawable.loading);
		drawable.addLevel(0, 0, loading);
		drawable.setBounds(0, 0, loading.getIntrinsicWidth(), loading.getIntrinsicHeight());
		ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// An empty source completes with no bitmap.
				if (loadedImage == null) {
					return;
				}
				drawable.addLevel(1, 1, new BitmapDrawable(mContext.getResources(), loadedImage));
				drawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
				drawable.setLevel(1);
				mTextView.setText(mTextView.getText());
			}
		});
		return drawable;
	}
}
