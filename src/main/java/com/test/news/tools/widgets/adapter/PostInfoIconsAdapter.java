package com.test.news.tools.widgets.adapter;

/**
 * Only the type of ForumInfoActivity's unused iconsAdapter field.
 */
public class PostInfoIconsAdapter {
}
