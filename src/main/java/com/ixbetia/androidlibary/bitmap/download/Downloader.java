package com.ixbetia.androidlibary.bitmap.download;

import android.content.Context;

import com.ixbetia.androidlibary.utils.BitmapUtils;

import java.io.OutputStream;

/**
 * Writes the bytes behind a URI to a stream for a load task, returning when they expire (or -1 on
 * failure or cancel).
 */
public abstract class Downloader {

    private Context context;
    private long defaultExpiry = 1000L * 60 * 60 * 24 * 30;
    private int defaultConnectTimeout = 15000;
    private int defaultReadTimeout = 15000;

    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getDefaultExpiry() {
        return defaultExpiry;
    }

    public int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }
}
