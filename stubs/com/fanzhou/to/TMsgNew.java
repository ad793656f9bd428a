// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

/** A server answer with an error code: result (1 = success), msg, msgOk, errorCode, errorMsg. */
public class TMsgNew<T> {

    private int result;
    private T msg;
    private String msgOk;
    private String errorCode;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public T getMsg() {
        return msg;
    }

    public String getMsgOk() {
        return msgOk;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
