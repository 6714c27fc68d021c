// Stand-in for the xUtils HTTP library (its published build needs Apache HttpClient, which the
// platform here lacks): downloads a URL to a file with HttpURLConnection on a worker thread and
// reports start, progress, success or failure to the callback on the main thread.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {

	private static final long PROGRESS_INTERVAL_MS = 300;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** autoResume is accepted; every download starts from the beginning. */
	public void download(final String url, final String target, boolean autoResume, final RequestCallBack<File> callback) {
		// Unlike xUtils, whose download returns an HttpHandler that can cancel the transfer, this
		// stub returns nothing, so a started download can't be stopped and always runs until it
		// succeeds or fails.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					final int code = connection.getResponseCode();
					if (code < 200 || code >= 300) {
						fail(callback, new HttpException(code + " " + connection.getResponseMessage()));
						return;
					}
					final long total = connection.getContentLength();
					final File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long current = 0;
					long reported = 0;
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - reported >= PROGRESS_INTERVAL_MS) {
								reported = now;
								loading(callback, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					loading(callback, total, current);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (Exception e) {
					fail(callback, new HttpException(e));
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	private void loading(final RequestCallBack<File> callback, final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	private void fail(final RequestCallBack<File> callback, final HttpException error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}
}
