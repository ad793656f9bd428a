// Stand-in for the Renren sign-in SDK (com.renn.rennsdk): sign-in services are not rebuilt, so
// a login ends at once as cancelled.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    public static class AccessToken {
        public String accessToken;
        public long expiresIn;
    }

    private static RennClient instance;
    private LoginListener loginListener;

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null) {
            instance = new RennClient();
        }
        return instance;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(Activity activity) {
        if (loginListener != null) {
            loginListener.onLoginCanceled();
        }
    }

    /** No one is signed in: null. */
    public AccessToken getAccessToken() {
        return null;
    }

    /**
     * Always null in this stub, since no login ever succeeds; the SDK gives the signed-in user's
     * id.
     */
    public Long getUid() {
        return null;
    }
}
