// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

/** A server answer whose data is one page of a resource folder (see ResList). */
public class ResDataList<T> {

    private int result;
    private String errorMsg;
    private ResList<T> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResList<T> getData() {
        return data;
    }

    public void setData(ResList<T> data) {
        this.data = data;
    }
}
