// Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk): sign-in services are not rebuilt,
// so an authorization ends at once with an exception saying Weibo sign-in is not available.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available here (app key "
                + authInfo.getAppKey() + ")"));
    }

    /** Hands on a sign-in activity's result; with no sign-in started there is nothing to do. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
