/*
 * Gson fills the fields by name from the answer and nothing else sets them, so a key the answer
 * lacks leaves 0 or null.
 */
package com.elnoren.mobile.login;

/**
 * The answer to a profile change: {"result":1,"msg":...} or {"result":0,"errorMsg":...}.
 */
public class ProfileResult {

    private int result;
    private String msg;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
