/*
 * Callback interface with one method per cache event: disk and memory setup, flush, close, and
 * clearing of all caches, memory or disk, each clear also per URI.
 */
package com.ixbetia.androidlibary.bitmap;

/**
 * BitmapUtils缓存监听者
 */
public interface BitmapCacheListener {

    void onInitDiskFinished();

    void onClearCacheFinished();
    void onClearCacheFinished(String uri);

    void onCloseCacheFinished();

    void onFlushCacheFinished();

    void onInitMemoryCacheFinished();

    void onClearMemoryCacheFinished();
    void onClearMemoryCacheFinished(String uri);

    void onClearDiskCacheFinished();
    void onClearDiskCacheFinished(String uri);
}
