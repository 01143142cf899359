/*
 * Hands the pager the fragment at each position of the list given at construction. The list is
 * held, not copied, so its current size is the page count.
 */
package com.test.news.tools.widgets.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public CustomFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
