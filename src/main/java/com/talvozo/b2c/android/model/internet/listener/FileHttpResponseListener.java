/*
 * Callbacks for one file download: its start, its byte progress, then either the finished file or
 * the failure.
 */
package com.talvozo.b2c.android.model.internet.listener;

import java.io.File;

/**
 * 文件下载回调。
 */
public interface FileHttpResponseListener {

    public void onStart();

    public void onProgress(int currentBytes, int totalBytes);

    public void onSuccess(File file);

    public void onFailure(Exception e);
}
