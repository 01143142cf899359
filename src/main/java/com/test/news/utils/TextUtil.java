/*
 * String helpers for null-or-empty checks and trimming, plus dp/pixel conversion using the
 * application's display density.
 */
package com.test.news.utils;

import com.test.news.application.AppApplication;

public class TextUtil {
    public static boolean isEmpty(String str) {
        // Whitespace counts as content: " " is not empty.
        if (str == null || str.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(String ... strs) {
        // True as soon as any argument is empty; false with no arguments.
        boolean isEmpty = false;
        for(String str : strs) {
            if (isEmpty(str)) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    public static String trim(String str) {
        return isEmpty(str) ? "" : str.trim();
    }

    public static String trim(String str, String defaultVal) {
        return !isEmpty(str) ? str.trim() : defaultVal;
    }

    public static String trim(Object str) {
        // A non-null argument that is not a String throws ClassCastException.
        return (str == null) ? "" : trim((String)str);
    }

    public static String trimAll(String str) {
        // Removes only space characters, not tabs or newlines.
        return isEmpty(str) ? "" : str.replaceAll(" ", "");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        final float scale = AppApplication.getAppSelf().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10.3 dp at density 2.0 gives 20.6 + 0.5, truncated to 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        final float scale = AppApplication.getAppSelf().getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
