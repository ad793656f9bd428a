// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

import java.util.List;

/** A list answer of the older form: a success flag, a message and the rows. */
public class TDataListOld<T> {

    private boolean result;
    private String msg;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
