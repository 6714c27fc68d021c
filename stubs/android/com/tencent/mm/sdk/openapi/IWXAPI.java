// Stand-in for the WeChat SDK: the app's handle on WeChat. No member is called.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
