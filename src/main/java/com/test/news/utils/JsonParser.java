/*
 * Turns JSON text into an object of a given class, using one shared Gson instance created when the
 * class loads.
 */
package com.test.news.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonParser {

    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private JsonParser() {
    }

    /**
     * 转成bean
     * @return 解析得到的对象，解析失败时为null
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(json, cls);
            }catch(JsonSyntaxException e) {
                // Malformed JSON is only logged, so the caller gets null and must check for it.
                e.printStackTrace();
            }
        }
        return t;
    }
}
