// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

import java.util.List;

/** A server answer whose data is a plain list: result (1 = success), msg, data. */
public class TDataListNew<T> {

    private int result;
    private String msg;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
