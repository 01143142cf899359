/*
 * A single callback, startProgress, which receives a save-file flag and a size.
 */
package com.test.news;

public interface UpdateCallback {
    void startProgress(Boolean saveFile, int size);
}
