package com.test.news.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost shadow so the real TabHost runs (see robolectric.properties). */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {
}
