/*
 * Stand-in for the social share SDK (WeChat, WeChat moments, QQ, Sina Weibo), which can't be had here.
 * A share is recorded (platform, title, content, url) and answered the way a user who shared would
 * answer: it succeeds, and the "分享成功" toast the SDK shows appears.
 */
package share;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareSdk {
	public static final String WEIXIN = "weixin";
	public static final String WEIXIN_CIRCLE = "weixin_circle";
	public static final String QQ = "qq";
	public static final String SINA = "sina";

	/** One share as it was handed to the SDK. */
	public static class Shared {
		public final String platform, title, content, url;

		Shared(String platform, String title, String content, String url) {
			this.platform = platform;
			this.title = title;
			this.content = content;
			this.url = url;
		}
	}

	private static final List<Shared> SHARED = Collections.synchronizedList(new ArrayList<Shared>());

	/** Shares to the platform; returns true as a user who finished the share would. */
	public static boolean share(Activity activity, String platform, String title, String content, String url) {
		SHARED.add(new Shared(platform, title, content, url));
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		return true;
	}

	/** What has been shared so far, oldest first. */
	public static List<Shared> shared() {
		synchronized (SHARED) {
			return new ArrayList<Shared>(SHARED);
		}
	}
}
