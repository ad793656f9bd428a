/*
 * Runs on the loader's background thread: fetch returns the body, which is parsed into a
 * TDataListOld whose result, msg and data come straight from the JSON. Failures never throw out of
 * loadInBackground; they come back as a list that carries an error message.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.loader.HttpLoader;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.to.TParser;

import org.json.JSONObject;

/**
 * Loads the page of homework or exams at args "url" (or "apiUrl"): {"result":1 or true,
 * "msg":..., "data":[items]}.
 */
public class HomeworkLoader<T> extends HttpLoader<TDataListOld<T>> {

    private final Class<T> clazz;

    public HomeworkLoader(Context context, Bundle args, Class<T> clazz, boolean sign) {
        super(context, args, null);
        this.clazz = clazz;
    }

    @Override
    public TDataListOld<T> loadInBackground() {
        TDataListOld<T> list = new TDataListOld<T>();
        String body = fetch();
        // A null body means no response; only the network error message is set before returning.
        if (body == null) {
            list.setMsg(NETWORK_ERROR);
            return list;
        }
        try {
            JSONObject json = new JSONObject(body);
            Object result = json.opt("result");
            // Either boolean true or the number 1 counts as success; for example, "result":true
            // and "result":1 pass, while "result":0 or a missing result fail.
            list.setResult(Boolean.TRUE.equals(result) || json.optInt("result") == 1);
            list.setMsg(json.optString("msg", null));
            // Each element of the data array is read into clazz; a missing data array is handed on
            // as null.
            list.setData(TParser.<T>readList(json.optJSONArray("data"), clazz));
        } catch (Exception e) {
            // Malformed JSON or a read error gives result false, with the exception's message as
            // msg.
            list.setResult(false);
            list.setMsg(e.getMessage());
        }
        return list;
    }
}
