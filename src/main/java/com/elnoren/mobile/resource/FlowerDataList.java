/*
 * Generic holder for a list answer with a result code and an error message; the type parameter
 * fixes the element type of data, which stays null until setData is called.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * The answer of a flower request: the result code (1 = success), the error message and the items.
 */
public class FlowerDataList<T> {
    private int result;
    private String errorMsg;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
