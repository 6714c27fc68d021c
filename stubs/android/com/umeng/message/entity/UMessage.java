// Stand-in for the Umeng push SDK: a push message. The fields are read from the message's "body"
// object, or from the top level when it has none; a missing field is null.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

	public String custom;
	public String ticker;
	public String title;
	public String text;

	public UMessage(JSONObject json) {
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = json;
		}
		custom = body.optString("custom", null);
		ticker = body.optString("ticker", null);
		title = body.optString("title", null);
		text = body.optString("text", null);
	}
}
