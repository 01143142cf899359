package com.test.news.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real TabActivity start its tab activities. */
@Implements(TabActivity.class)
public class PassThroughTabActivity extends ShadowActivity {
}
