package com.elnoren.mobile.note;

import java.util.List;

/**
 * The "data" part of a list answer: {"allCount": n, "list": [...]}. result and msg are set by the
 * loader (JsonListLoader) from the answer's envelope.
 */
public class TListData<T> {
    private int allCount;
    private List<T> list;
    private boolean result;
    private String msg;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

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
}
