package com.ixbetia.androidlibary.bitmap.callback;

/**
 * 图像加载来源
 */
public enum BitmapLoadFrom {
    /**
     * BitmapMemoryCache
     */
    MEMORY_CACHE,
    /**
     * BitmapDiskCache
     */
    DISK_CACHE,
    /**
     * URI
     */
    URI
}
