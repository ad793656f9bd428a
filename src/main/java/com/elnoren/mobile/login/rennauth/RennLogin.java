/*
 * Wraps the RennClient SDK login behind ThirdPartyLogin. The constructor registers a listener on
 * the shared client, and login() starts the SDK flow from the activity. The listener turns the
 * outcome into a LoginResult or a failure message for the callback given to setCallback. A
 * callback set after the login has finished receives nothing.
 */
package com.elnoren.mobile.login.rennauth;

import android.app.Activity;

import com.elnoren.mobile.login.thirdparty.LoginCallback;
import com.elnoren.mobile.login.thirdparty.LoginResult;
import com.elnoren.mobile.login.thirdparty.ThirdPartyLogin;
import com.fanzhou.util.AppUtils;
import com.renn.rennsdk.RennClient;

/*
 * 人人登录
 */
public class RennLogin implements ThirdPartyLogin {

    private LoginCallback callback;
    private Activity activity;
    private RennClient rennClient;

    public RennLogin(Activity activity) {
        this.activity = activity;

        RennClient.LoginListener loginListener = new RennLoginListener();
        // 初始化RennClient
        rennClient = RennClient.getInstance(activity);
        rennClient.setLoginListener(loginListener);
    }

    @Override
    public void login() {
        rennClient.login(activity);
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /*
     * 人人登录回调接口
     */
    private class RennLoginListener implements RennClient.LoginListener {

        @Override
        public void onLoginSuccess() {
            AppUtils.dismissLoading(activity);
            String rennToken = rennClient.getAccessToken().accessToken;
            long secondsDuration = rennClient.getAccessToken().expiresIn;
            LoginResult result = new LoginResult();
            result.setUid("" + rennClient.getUid());
            result.setAccessToken(rennToken);
            // The code treats expiresIn as seconds and turns it into an absolute time in epoch
            // milliseconds, e.g. 3600 becomes now plus 3,600,000 ms.
            result.setExpiresAt(secondsDuration * 1000L + System.currentTimeMillis());//保存的是过期时间
            // Type 3 marks this provider's results; WeiboLogin uses 1.
            result.setType(3);
            if (callback != null) {
                callback.onLoginSuccess(result);
            }
        }

        @Override
        public void onLoginCanceled() {
            if (callback != null) {
                callback.onLoginFailed("登录出错");
            }
        }
    }
}
