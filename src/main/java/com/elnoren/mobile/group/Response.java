/*
 * A generic holder of a success flag, message and typed payload; T is fixed by the caller, and
 * data stays null until set.
 */
package com.elnoren.mobile.group;

/**
 * The answer of a group request: whether it succeeded, the server's message and the data it
 * carried.
 */
public class Response<T> {
    /**
     * Defaults to false, so an unset response reads as a failure.
     */
    private boolean result;
    private String msg;
    private T data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
