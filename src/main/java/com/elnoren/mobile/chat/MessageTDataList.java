/*
 * Mirrors the JSON of a system message page so that Gson can fill it. MessageLoader also builds
 * one by hand, with only errorMsg set, when the fetch or parse fails; in that case data stays null
 * and result stays 0.
 */
package com.elnoren.mobile.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a page of system messages: {"result":1,"msg":..,"errorMsg":..,
 * "data":{"list":[..],"allCount":..,"noRead":..,"updateTime":..}}.
 */
public class MessageTDataList {
    private int result;
    private String msg;
    private String errorMsg;
    private Page data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Page getData() {
        return data;
    }

    /**
     * A Page made with its constructor starts with list as an empty ArrayList, so list is null
     * only if it is set to null afterwards.
     */
    public static class Page {
        private List<MessageItem> list = new ArrayList<MessageItem>();
        private int allCount;
        private int noRead;
        private long updateTime;

        public List<MessageItem> getList() {
            return list;
        }

        public int getAllCount() {
            return allCount;
        }

        public int getNoRead() {
            return noRead;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
