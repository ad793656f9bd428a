/*
 * A plain mutable holder with no checks: every field keeps its default (null or 0) until its
 * setter runs.
 */
package com.elnoren.mobile.login.thirdparty;

/**
 * A finished third-party sign-in: the account's uid on that site, its access token and when the
 * token expires (ms since the epoch), the user name the site gave, and the site (type 1 Weibo,
 * 3 Renren).
 */
public class LoginResult {

    private String uid;
    private String accessToken;
    /**
     * Defaults to 0 until set, so an expiry that was never filled in reads as the epoch itself.
     */
    private long expiresAt;
    private String userName;
    /**
     * Defaults to 0, which is neither of the site codes listed above, until setType runs.
     */
    private int type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
