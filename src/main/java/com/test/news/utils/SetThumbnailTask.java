/*
 * Loads a video thumbnail off the UI thread and puts it into an ImageView, showing a progress bar
 * meanwhile.
 */
package com.test.news.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class SetThumbnailTask extends AsyncTask<String, Integer, Bitmap> {

    private ProgressBar progressBar;

    private ImageView imageView;

    private String url;

    public SetThumbnailTask(String url, ImageView imageView, ProgressBar progressBar) {
        super();
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work; the progress bar must not be null.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Ignores the execute arguments and uses the URL from the constructor.
        return Tools.createVideoThumbnail(url, 640, 480);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
        progressBar.setVisibility(View.GONE);
        super.onPostExecute(result);
    }
}
