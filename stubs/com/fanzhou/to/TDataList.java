// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

/** A server answer whose data is one page of a list (see TData). */
public class TDataList<T> {

    private int result;
    private String msg;
    private String errorMsg;
    private TList<T> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public TList<T> getData() {
        return data;
    }

    public void setData(TList<T> data) {
        this.data = data;
    }
}
