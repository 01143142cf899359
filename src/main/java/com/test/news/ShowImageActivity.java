/*
 * Loads the picture into the full-size view and, once loading completes, keeps the bitmap and
 * reveals the save button. Saving writes that bitmap as a JPEG at quality 90 into a folder under
 * external storage. The file is named by the current time in milliseconds, and a toast reports the
 * path or a failure.
 */
package com.test.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.test.news.utils.Tools;
import com.test.news.utils.common.ConstantsData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture "img" (a path on the portal host) full size and saves it on request.
 */
public class ShowImageActivity extends Activity {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		final View btn_save = findViewById(R.id.btn_save);
		// The save button shows once the picture has loaded.
		ImageLoader.getInstance().displayImage("http://app.portal.example" + getIntent().getStringExtra("img"),
				(ImageView) findViewById(R.id.img), new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// save() compresses this bitmap, which is why the button becomes visible
						// only after it is stored.
						bitmap = loadedImage;
						btn_save.setVisibility(View.VISIBLE);
					}
				});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ ConstantsData.MM_PIC_SAVE_DIR_PATH);
		// Creates any missing folders; if that fails, opening the stream throws an IOException and
		// the failure toast shows.
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Tools.toast(this, "图片已保存到" + file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			Tools.toast(this, "保存失败");
		}
	}
}
