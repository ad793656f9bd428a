/*
 * Holds a server answer that wraps one TTopicList page, and turns raw JSON into it through parse.
 * parse always returns an object. Null, empty or unparsable JSON yields an answer with result 0
 * and errorMsg set to TParser.NETWORK_ERROR, so callers check result instead of null.
 */
package com.elnoren.mobile.group;

import com.fanzhou.to.TParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * A server answer carrying one page of a topic or reply list: result (1 = success), msg, errorMsg
 * and the page.
 */
public class TTopicDataList<T> {
    private int result;
    private String msg;
    private String errorMsg;
    private TTopicList<T> data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public TTopicList<T> getData() {
        return data;
    }

    /**
     * Reads an answer whose list items are of the given class; a missing or broken answer is a
     * failure with the network error message.
     */
    static <T> TTopicDataList<T> parse(String json, Class<T> clazz) {
        TTopicDataList<T> answer = null;
        if (json != null) {
            try {
                // The parameterized type gives Gson the runtime item class of the list, which type
                // erasure would lose with TTopicDataList.class alone.
                answer = new Gson().fromJson(json,
                        TypeToken.getParameterized(TTopicDataList.class, clazz).getType());
            } catch (RuntimeException e) {
                answer = null;
            }
        }
        if (answer == null) {
            answer = new TTopicDataList<>();
            answer.errorMsg = TParser.NETWORK_ERROR;
        }
        return answer;
    }
}
