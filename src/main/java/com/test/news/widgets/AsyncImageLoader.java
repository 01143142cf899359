package com.test.news.widgets;

/**
 * Only created by ForumInfoActivity; it has no members.
 */
public class AsyncImageLoader {
}
