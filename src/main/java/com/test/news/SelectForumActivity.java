/*
 * Shows the progress bar while a background thread fetches all forums. The handler then hides the
 * bar and either toasts an error or appends the provinces to listPro, refreshes the adapter and
 * expands each group. The thread stores forumData before sending its message, and only the
 * FORUM_OVER branch reads it.
 */
package com.test.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.test.news.bean.ForumBean;
import com.test.news.bean.GetAllForumBean;
import com.test.news.bean.ProvinceForumListBean;
import com.test.news.tools.widgets.adapter.ChangeForumAdapter;
import com.test.news.utils.Tools;
import com.test.news.utils.common.NewsInterfaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a forum from the provinces' lists and returns "forumid", "forum" (its name) and "img" (its
 * icon path) to ForumActivity.
 */
public class SelectForumActivity extends Activity {
	private static final int FORUM_ERROR = 0;
	private static final int FORUM_OVER = 1;
	private ExpandableListView elv_forum;
	private ProgressBar pb;
	private List<ProvinceForumListBean> listPro = new ArrayList<ProvinceForumListBean>();
	private ChangeForumAdapter forumAdapter;
	private GetAllForumBean forumData;

	/**
	 * Created while the activity is built on the main thread, so these view updates run there and
	 * not on the fetch thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden for both outcomes, so the spinner never outlasts the fetch.
			pb.setVisibility(View.GONE);
			switch (msg.what) {
			case FORUM_ERROR:
				Tools.toast(SelectForumActivity.this, "获取论坛列表失败");
				break;
			case FORUM_OVER:
				listPro.addAll(forumData.data);
				forumAdapter.notifyDataSetChanged();
				// Expands each province so its forums show without a tap.
				for (int i = 0; i < listPro.size(); i++) {
					elv_forum.expandGroup(i);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_forum);
		((TextView) findViewById(R.id.tv_header_middle)).setText("选择论坛");
		findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pb = (ProgressBar) findViewById(R.id.pb_loading);
		elv_forum = (ExpandableListView) findViewById(R.id.elv_city);
		forumAdapter = new ChangeForumAdapter(this, listPro);
		elv_forum.setAdapter(forumAdapter);
		elv_forum.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The group position picks the province in listPro and the child position picks
				// the forum in its forumlist.
				ForumBean forum = listPro.get(groupPosition).forumlist.get(childPosition);
				Intent intent = new Intent();
				intent.putExtra("forumid", forum.forumid);
				intent.putExtra("forum", forum.forumname);
				intent.putExtra("img", forum.iconurl);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		});
		new Thread(new Runnable() {

			@Override
			public void run() {
				forumData = NewsInterfaceManager.GetAllForum();
				// A response without data counts as a failure, so FORUM_OVER never adds a null
				// list.
				if (forumData != null && forumData.data != null) {
					handler.sendEmptyMessage(FORUM_OVER);
				} else {
					handler.sendEmptyMessage(FORUM_ERROR);
				}
			}
		}).start();
	}
}
