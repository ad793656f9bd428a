/*
 * Carries a failed sign-in's errorCode and errorMsg, plus an optional page URL with its
 * useClientTool mode, to the account listeners' onLoginFailed.
 */
package com.elnoren.mobile.login;

/**
 * Why a sign-in failed: the server's errorCode and errorMsg, and a page the server asks the app to
 * open instead (url, shown with the web viewer's useClientTool mode), e.g. to complete the account.
 */
public class LoginErrorInfo {

    /** No answer from the server, or one that could not be read. */
    public static final String CODE_NETWORK = "network";
    /** The third-party account is not bound to an account yet: the bind flow starts. */
    public static final String CODE_NOT_BOUND = "-1";

    /**
     * errorCode is a string so it can hold both server codes such as -1 and the local network
     * code.
     */
    private String errorCode;
    private String errorMsg;
    private String url;
    /**
     * Handed to the web viewer when url is opened; it stays 0 unless the answer sets it.
     */
    private int useClientTool;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }
}
