/*
 * login() returns nothing, so the outcome is known only through the LoginCallback set here.
 */
package com.elnoren.mobile.login.thirdparty;

/**
 * A sign-in through another site's account (WeiboLogin, RennLogin): login() starts it, and the
 * callback hears the outcome.
 */
public interface ThirdPartyLogin {

    void login();

    void setCallback(LoginCallback callback);
}
