/*
 * Thin wrappers that pass a title, text and link to ShareSdk.share, each with one fixed target
 * constant; they add no checks, so null arguments reach ShareSdk unchanged.
 */
package com.peldetia.muses.utils;

import android.app.Activity;

import share.ShareSdk;

/**
 * 文 件 名: ShareUtils.java
 * 功能描述：分享到微信, 朋友圈, QQ, 新浪微博
 */
public class ShareUtils {

	public static void shareWX(Activity activity, String title, String content, String url) {
		// The methods differ only in the target constant, so a new target is one more forwarder of
		// the same shape.
		ShareSdk.share(activity, ShareSdk.WEIXIN, title, content, url);
	}

	public static void shareFriend(Activity activity, String title, String content, String url) {
		ShareSdk.share(activity, ShareSdk.WEIXIN_CIRCLE, title, content, url);
	}

	public static void shareQQ(Activity activity, String title, String content, String url) {
		ShareSdk.share(activity, ShareSdk.QQ, title, content, url);
	}

	public static void shareSina(Activity activity, String title, String content, String url) {
		ShareSdk.share(activity, ShareSdk.SINA, title, content, url);
	}
}
