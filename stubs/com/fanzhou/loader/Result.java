// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

/** What a loader got: status (1 = success), a message, the raw response and the parsed data. */
public class Result<T> {

    private int status;
    private String message;
    private String rawData;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
