// Stand-in for the Umeng social SDK's WeChat callback screen: WeChat starts it when a share ends.
// The answer it hands to onResp is that of a user who shared (ERR_OK), unless the starting intent
// carries another code in the int extra "errCode".
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
		onResp(resp);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
