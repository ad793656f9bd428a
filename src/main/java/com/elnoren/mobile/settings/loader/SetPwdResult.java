/*
 * Holds the server's answer to a password change, filled by Gson.
 */
package com.elnoren.mobile.settings.loader;

/**
 * The answer to setting or changing the password: {"result":true|false,"mes":...,"errorMsg":...}.
 */
public class SetPwdResult {

    private boolean result;
    private String mes;
    private String errorMsg;

    public boolean getResult() {
        return result;
    }

    public String getMes() {
        return mes;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * A failed value keeps result false and carries only the error message.
     */
    static SetPwdResult failed(String errorMsg) {
        SetPwdResult result = new SetPwdResult();
        result.errorMsg = errorMsg;
        return result;
    }
}
