/*
 * Copies image bytes from one of three sources into a caller's output stream while reporting
 * progress to a bitmap load task, and returns an expiry time in milliseconds or -1. A path
 * starting with "/" is read as a local file, one starting with "assets/" is opened from the app's
 * assets, and anything else is fetched through URLConnection with the inherited timeouts. Each
 * loop checks for cancellation or a lost target container after every chunk and returns -1 at
 * once, so the caller gets -1 for both failure and cancellation.
 */
package com.ixbetia.androidlibary.bitmap.download;

import com.ixbetia.androidlibary.bitmap.IOUtils;
import com.ixbetia.androidlibary.utils.BitmapUtils;
import com.ixbetia.androidlibary.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SimpleDownloader extends Downloader {

    @Override
    public long downloadToStream(String urlStr, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        // Returns -1 before opening any source when there is no task, it is cancelled, or its
        // container is gone; a null urlStr throws inside the try and also ends in -1.
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) return -1;

        BufferedInputStream input = null;

        URL url = null;
        try {
            if (urlStr.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(urlStr);
                // available() serves as the progress total that updateProgress receives alongside
                // the running byte count.
                long fileLen = fileInputStream.available();
                long currCount = 0;
                input = new BufferedInputStream(fileInputStream);
                // Local files expire getDefaultExpiry() milliseconds after reading starts.
                long expiry = System.currentTimeMillis() + getDefaultExpiry();
                if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                byte[] buffer = new byte[4096];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    currCount += len;
                    if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                    task.updateProgress(fileLen, currCount);
                }
                outputStream.flush();
                return expiry;
            }
            if (urlStr.startsWith("assets/")) {
                // Strips the 7-character "assets/" prefix, so "assets/img/a.png" opens "img/a.png"
                // from the asset manager.
                InputStream inputStream = getContext().getAssets().open(urlStr.substring(7, urlStr.length()));
                long fileLen = inputStream.available();
                long currCount = 0;
                input = new BufferedInputStream(inputStream);
                if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                byte[] buffer = new byte[4096];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    currCount += len;
                    if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                    task.updateProgress(fileLen, currCount);
                }
                outputStream.flush();
                // Assets are given the largest possible expiry, unlike files and network
                // resources.
                return Long.MAX_VALUE;
            }
            url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(getDefaultConnectTimeout());
            urlConnection.setReadTimeout(getDefaultReadTimeout());

            input = new BufferedInputStream(urlConnection.getInputStream());

            long expiry = urlConnection.getExpiration();
            // A missing Expires header gives 0, and any time already past is replaced by now plus
            // the default; with now = 1000 and a default of 500, an expiry of 0 becomes 1500.
            expiry = expiry < System.currentTimeMillis() ? System.currentTimeMillis() + getDefaultExpiry() : expiry;
            // getContentLength() is -1 when the server sends no length, and that -1 is passed to
            // updateProgress unchanged.
            long fileLen = urlConnection.getContentLength();
            long currCount = 0;

            byte[] buffer = new byte[4096];
            int len;
            if (task.isCancelled() || task.getTargetContainer() == null) return -1;
            while ((len = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                currCount += len;
                if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                task.updateProgress(fileLen, currCount);
            }

            outputStream.flush();

            return expiry;
        } catch (Throwable e) {
            // Any error, such as a malformed URL, an I/O failure or a missing asset, is logged and
            // falls through to return -1; bytes already written to outputStream stay there.
            LogUtils.e(e.getMessage(), e);
        } finally {
            // Only the input is closed; outputStream belongs to the caller and stays open.
            IOUtils.closeQuietly(input);
        }
        return -1;
    }

}
