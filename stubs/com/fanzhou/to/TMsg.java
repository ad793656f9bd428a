// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

import android.content.Context;

import com.fanzhou.util.ImageDisplayUtil;

/** A server answer whose payload is msg: result (1 = success), msg, errorMsg, mcode. */
public class TMsg<T> {

    private int result;
    private T msg;
    private String errorMsg;
    private String mcode;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    /** A failed answer (result 0); its errorMsg tells the exception when there is one, else the text. */
    public static <T> TMsg<T> generateErrorResult(Context context, Exception e, String errorMsg) {
        TMsg<T> msg = new TMsg<T>();
        msg.setResult(0);
        msg.setErrorMsg(e != null ? ImageDisplayUtil.getErrorMessage(context, e) : errorMsg);
        return msg;
    }
}
