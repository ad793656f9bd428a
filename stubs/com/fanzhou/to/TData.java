// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

/** A server answer: result (1 = success), msg, errorMsg, the data, and the answer's raw JSON. */
public class TData<T> {

    private int result;
    private String msg;
    private String errorMsg;
    private T data;
    private transient String json;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
