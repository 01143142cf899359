package com.test.news;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 *
 * 新浪微博回调页面
 *
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
