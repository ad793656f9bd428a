// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

import android.content.Context;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ImageDisplayUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's answers, {"result":1,"msg":..,"errorMsg":..,"data":..}, into the transfer
 * objects of this package; the payload is read as the given class (its JSON text for String).
 * A null body (a failed request) gives result 0 with a network message; a body that is no such
 * JSON gives result 0 with a parse message.
 */
public final class TParser {

    public static final String NETWORK_ERROR = "网络异常，请稍后重试";

    private TParser() {
    }

    /** A JSON value read as the class: its text for String (or no class), else through Gson. */
    @SuppressWarnings("unchecked")
    public static <T> T read(Object value, Class<?> clazz) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (clazz == null || clazz == String.class) {
            return (T) value.toString();
        }
        return (T) JsonHelper.getGson().fromJson(value.toString(), clazz);
    }

    /** The rows of a JSON array read as the class; empty for none. */
    public static <T> List<T> readList(JSONArray array, Class<?> clazz) {
        if (array == null) {
            return new ArrayList<T>();
        }
        return JsonHelper.getGson().fromJson(array.toString(),
                TypeToken.getParameterized(List.class, clazz == null ? String.class : clazz).getType());
    }

    public static <T> TData<T> data(Context context, String body, Class<?> clazz) {
        TData<T> t = new TData<T>();
        if (body == null) {
            t.setErrorMsg(NETWORK_ERROR);
            return t;
        }
        t.setJson(body);
        try {
            JSONObject json = new JSONObject(body);
            t.setResult(json.optInt("result"));
            t.setMsg(json.optString("msg", null));
            t.setErrorMsg(json.optString("errorMsg", null));
            t.setData(TParser.<T>read(json.opt("data"), clazz));
        } catch (Exception e) {
            t.setResult(0);
            t.setErrorMsg(ImageDisplayUtil.getErrorMessage(context, e));
        }
        return t;
    }

    /** "data" as one page: {"list":[..],"page":..,"pageCount":..,"allCount":..} or a plain array. */
    public static <T> TDataList<T> dataList(Context context, String body, Class<?> clazz) {
        TDataList<T> t = new TDataList<T>();
        if (body == null) {
            t.setErrorMsg(NETWORK_ERROR);
            return t;
        }
        try {
            JSONObject json = new JSONObject(body);
            t.setResult(json.optInt("result"));
            t.setMsg(json.optString("msg", null));
            t.setErrorMsg(json.optString("errorMsg", null));
            Object data = json.opt("data");
            TList<T> page = new TList<T>();
            if (data instanceof JSONObject) {
                JSONObject obj = (JSONObject) data;
                page.setList(TParser.<T>readList(obj.optJSONArray("list"), clazz));
                page.setPage(obj.optInt("page"));
                page.setPageCount(obj.optInt("pageCount"));
                page.setAllCount(obj.optInt("allCount", page.getList().size()));
            } else {
                page.setList(TParser.<T>readList(data instanceof JSONArray ? (JSONArray) data : null, clazz));
                page.setAllCount(page.getList().size());
            }
            t.setData(page);
        } catch (Exception e) {
            t.setResult(0);
            t.setErrorMsg(ImageDisplayUtil.getErrorMessage(context, e));
        }
        return t;
    }

    /** "msg" is the payload; "mcode" is kept. */
    public static <T> TMsg<T> msg(Context context, String body, Class<?> clazz) {
        TMsg<T> t = new TMsg<T>();
        if (body == null) {
            t.setErrorMsg(NETWORK_ERROR);
            return t;
        }
        try {
            JSONObject json = new JSONObject(body);
            t.setResult(json.optInt("result"));
            t.setMsg(TParser.<T>read(json.opt("msg"), clazz));
            t.setErrorMsg(json.optString("errorMsg", null));
            t.setMcode(json.optString("mcode", null));
        } catch (Exception e) {
            t.setResult(0);
            t.setErrorMsg(ImageDisplayUtil.getErrorMessage(context, e));
        }
        return t;
    }

    /** "msg" is an array of rows. */
    public static <T> TMsgList<T> msgList(Context context, String body, Class<?> clazz) {
        TMsgList<T> t = new TMsgList<T>();
        if (body == null) {
            t.setErrorMsg(NETWORK_ERROR);
            return t;
        }
        try {
            JSONObject json = new JSONObject(body);
            t.setResult(json.optInt("result"));
            t.setMsg(TParser.<T>readList(json.optJSONArray("msg"), clazz));
            t.setErrorMsg(json.optString("errorMsg", null));
        } catch (Exception e) {
            t.setResult(0);
            t.setErrorMsg(ImageDisplayUtil.getErrorMessage(context, e));
        }
        return t;
    }
}
