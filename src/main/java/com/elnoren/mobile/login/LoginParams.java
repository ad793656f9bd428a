/*
 * A plain holder of sign-in input: the caller fills it with setters and passes it to LoginTask,
 * whose buildUrl reads it to form the request and whose sign-in step reuses its password. Unset
 * fields keep Java's defaults of null or 0, which buildUrl treats as absent.
 */
package com.elnoren.mobile.login;

/**
 * What LoginTask signs in with: an account and password (or a phone number and the check code
 * sent to it), optionally the unit and area the account is in, the stored uid when a saved login
 * is validated, and a third-party sign-in (thirdType 1 Weibo, 3 Renren, with its openid and
 * access token) that the account is found by or bound to. A loginUrl given whole is used as it is.
 */
public class LoginParams {

    /** The account and password were typed in. */
    public static final int TYPE_INPUT = 0;
    /** The saved account and password are signed in again (start-up validation, re-login). */
    public static final int TYPE_SAVED = 1;

    private String username;
    private String password;
    /**
     * Only a value above 0 is sent, as &uid=, so 0 means a fresh sign-in rather than a check of a
     * saved one.
     */
    private int uid;
    private int type;
    /**
     * unitId and areaId go to UrlConstants.buildLoginUrl as they are, 0 included.
     */
    private int unitId;
    private int areaId;
    /**
     * Null leaves &code= out of the request; any non-null value is encoded and sent.
     */
    private String checkCode;
    /**
     * Above 0 adds thirdType, openid and accessToken to the request; a null openId or accessToken
     * is then sent as an empty value.
     */
    private int thirdType;
    private String openId;
    private String accessToken;
    /**
     * When not null, buildUrl ignores every other field and requests this as it is.
     */
    private String loginUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public int getThirdType() {
        return thirdType;
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
