/*
 * A success carries a LoginResult; a failure carries only a text message.
 */
package com.elnoren.mobile.login.thirdparty;

/**
 * The outcome of a third-party sign-in.
 */
public interface LoginCallback {

    void onLoginSuccess(LoginResult result);

    void onLoginFailed(String message);
}
