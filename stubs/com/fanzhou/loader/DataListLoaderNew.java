// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TDataListNew;
import com.fanzhou.to.TParser;
import com.fanzhou.util.ImageDisplayUtil;

import org.json.JSONObject;

/** Loads args "apiUrl" off the main thread into a TDataListNew: result, msg and the "data" array. */
public class DataListLoaderNew<T> extends HttpLoader<TDataListNew<T>> {

    private final Class<T> clazz;

    public DataListLoaderNew(Context context, Bundle args, Class<T> clazz, boolean sign) {
        super(context, args, null);
        this.clazz = clazz;
    }

    @Override
    public TDataListNew<T> loadInBackground() {
        TDataListNew<T> t = new TDataListNew<T>();
        String body = fetch();
        if (body == null) {
            t.setMsg(NETWORK_ERROR);
            return t;
        }
        try {
            JSONObject json = new JSONObject(body);
            t.setResult(json.optInt("result"));
            t.setMsg(json.optString(t.getResult() == 1 ? "msg" : "errorMsg", null));
            t.setData(TParser.<T>readList(json.optJSONArray("data"), clazz));
        } catch (Exception e) {
            t.setResult(0);
            t.setMsg(ImageDisplayUtil.getErrorMessage(getContext(), e));
        }
        return t;
    }
}
