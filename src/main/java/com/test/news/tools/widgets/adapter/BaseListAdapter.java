/*
 * Serves rows straight from mValues, with item ids equal to positions. The subclass builds each
 * row in getItemView, which is passed the recycled view.
 */
package com.test.news.tools.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mValues; subclasses build each row in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> mValues;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> values) {
		mValues = values;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list show after the
	 * next notify.
	 */
	public void update(List<T> values) {
		mValues = values;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public T getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}

	protected abstract View getItemView(View convertView, int position);
}
