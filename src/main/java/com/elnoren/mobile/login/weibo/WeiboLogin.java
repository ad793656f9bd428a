/*
 * Runs a Weibo SDK OAuth login and reports it through the ThirdPartyLogin callback. login() builds
 * an AuthInfo from the app key, redirect URL and scope and starts SsoHandler.authorize. When the
 * SSO flow returns, the hosting activity must pass onActivityResult on to this class so the
 * handler can finish. WeiboAuthCallback then saves a valid token through WeiboSessionStore and
 * hands the callback a LoginResult of type 1, or reports a failure message.
 */
package com.elnoren.mobile.login.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.login.thirdparty.LoginCallback;
import com.elnoren.mobile.login.thirdparty.LoginResult;
import com.elnoren.mobile.login.thirdparty.ThirdPartyLogin;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博登录
 */
public class WeiboLogin implements ThirdPartyLogin {

    public static final String REDIRECT_URL = "http://www.redirect.example";
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Comma-separated permissions requested during authorization; the concatenation adds no spaces
     * between them.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    private Activity activity;
    /**
     * Created only in login(); onActivityResult ignores results until then. Each login()
     * replaces the previous handler.
     */
    private SsoHandler ssoHandler;
    private LoginCallback loginCallback;

    public WeiboLogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login() {
        //创建授权认证信息
        AuthInfo authInfo = new AuthInfo(activity, APP_KEY,
                REDIRECT_URL, SCOPE);
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(new WeiboAuthCallback(activity));
    }

    /*
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * The field is read only when an auth result arrives, so it only has to be set before then;
     * with none set, every outcome is dropped.
     */
    public void setCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
     * {@link SsoHandler#authorizeCallBack(int, int, Intent)} 方法；
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 3. 当授权步骤 出错时，会在 {@link WeiboAuthListener#onWeiboException}
     * 中返回错误。
     */
    class WeiboAuthCallback implements WeiboAuthListener {

        private Activity activity;

        WeiboAuthCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Bundle values) {
            // isSessionValid decides success; a bundle without a usable token goes to the failure
            // branch, which may carry a "code" value instead.
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            if (token.isSessionValid()) {
                // Saved before the callback runs, so loadSession already returns this token when
                // the callback fires.
                WeiboSessionStore.saveSession(activity, token);
                LoginResult result = new LoginResult();
                result.setUid(token.getUid());
                result.setAccessToken(token.getToken());
                result.setExpiresAt(token.getExpiresTime());//保存的是过期时间
                // Bundle.getString returns null when the response has no "userName".
                result.setUserName(values.getString("userName"));
                result.setType(1);
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(result);
                }
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    // E.g. code "abc" gives the failure text, a newline and "Obtained the code:
                    // abc".
                    message = message + "\n" + "Obtained the code: " + code;
                }
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(message);
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancelling and SDK errors both end in onLoginFailed and differ only in the message
            // text.
            if (loginCallback != null) {
                loginCallback.onLoginFailed("Auth canceled");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (loginCallback != null) {
                loginCallback.onLoginFailed("Auth exception : " + e.getMessage());
            }
        }

    }
}
