/*
 * A background thread reads every image path from the MediaStore, newest first, ticks those
 * already in the caller's list, and hands the list to the handler for the grid. A tap toggles a
 * cell and adds or removes its path in selected, refusing new ticks at MAX_NUM. The counter text
 * follows each change. Only the confirm button sets a result.
 */
package com.test.news;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.news.bean.ChooseImage;
import com.test.news.utils.Tools;

import java.util.ArrayList;

/**
 * Ticks up to 10 of the device's pictures, starting from "SELECT_PICS", and returns their paths
 * as "imagePaths".
 */
public class SelectPictureActivity extends Activity {
	/**
	 * Cap on selected paths, counting those passed in.
	 */
	private static final int MAX_NUM = 10;
	private ArrayList<ChooseImage> images = new ArrayList<ChooseImage>();
	// Chosen paths in the order they were ticked.
	private ArrayList<String> selected;
	private PictureAdapter adapter;
	private TextView tv_num_des;

	/**
	 * Runs on the main thread; images grows only here, so the grid's list changes on that thread
	 * alone.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			images.addAll((ArrayList<ChooseImage>) msg.obj);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		// A copy, so the caller's list stays as it was if nothing is confirmed.
		selected = new ArrayList<String>(getIntent().getStringArrayListExtra("SELECT_PICS"));
		tv_num_des = (TextView) findViewById(R.id.tv_num_des);
		showNum();
		GridView gridview = (GridView) findViewById(R.id.gridview_check);
		adapter = new PictureAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChooseImage image = images.get(position);
				// Unticking is always allowed. With 10 already chosen, an 11th tap only toasts and
				// returns before anything changes.
				if (image.getisCheck()) {
					selected.remove(image.getPath());
				} else if (selected.size() >= MAX_NUM) {
					Tools.toast(SelectPictureActivity.this, "最多选择" + MAX_NUM + "张图片");
					return;
				} else {
					selected.add(image.getPath());
				}
				// Flipped after the list is updated, so the tick mark matches membership in
				// selected.
				image.setNegationCheck();
				adapter.notifyDataSetChanged();
				showNum();
			}
		});
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imagePaths", selected);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<ChooseImage> list = new ArrayList<ChooseImage>();
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ChooseImage image = new ChooseImage(cursor.getString(0));
						// Pictures passed in start ticked.
						image.setisCheck(selected.contains(image.getPath()));
						list.add(image);
					}
					cursor.close();
				}
				// Sent even when the query gave no cursor, so the grid ends up empty instead of
				// waiting.
				handler.obtainMessage(0, list).sendToTarget();
			}
		}).start();
	}

	private void showNum() {
		tv_num_des.setText("已选" + selected.size() + "/" + MAX_NUM + "张");
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectPictureActivity.this).inflate(
						R.layout.zxchat_selectpicture_item, parent, false);
			}
			ImageView ivMain = (ImageView) convertView.findViewById(R.id.imageview_ivMain);
			ImageView ivSelect = (ImageView) convertView.findViewById(R.id.imageview_ivSelect);
			// The paths are local files, so ImageLoader is given them with the file scheme.
			ImageLoader.getInstance().displayImage("file://" + images.get(position).getPath(), ivMain);
			// A recycled cell is reset here as well, so it never keeps the previous picture's
			// tick.
			ivSelect.setVisibility(images.get(position).getisCheck() ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
