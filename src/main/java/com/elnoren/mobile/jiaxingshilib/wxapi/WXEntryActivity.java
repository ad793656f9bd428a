/*
 * Forwards each WeChat response to mWxHandler's event handler when that field is set, then always
 * closes this activity.
 */
package com.elnoren.mobile.jiaxingshilib.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	public void onResp(BaseResp resp) {
		if(mWxHandler != null) {
			mWxHandler.getWXEventHandler().onResp(resp);
		}
		finish();
	}
}
