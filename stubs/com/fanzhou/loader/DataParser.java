// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a loader's raw answer {"result":1,"msg":..,"errorMsg":..,"data":..} into its Result:
 * status is "result", the message is "msg" on success and "errorMsg" otherwise, and the data is
 * "data" read as the given class.
 */
public class DataParser {

    /** The answer as JSON with status and message set, or null (status 0) when there is none. */
    private static JSONObject begin(Context context, Result result) {
        String raw = result.getRawData();
        if (StringUtils.isBlank(raw)) {
            result.setStatus(0);
            if (StringUtils.isEmpty(result.getMessage())) {
                result.setMessage("没有获取到数据");
            }
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            result.setStatus(json.optInt("result"));
            result.setMessage(result.getStatus() == 1 ? json.optString("msg") : json.optString("errorMsg"));
            return json;
        } catch (JSONException e) {
            processError(context, result, e, null);
            return null;
        }
    }

    public static void parseResultStatus(Context context, Result result) {
        begin(context, result);
    }

    @SuppressWarnings("unchecked")
    public static void parseObject(Context context, Result result, Class<?> clazz) {
        JSONObject json = begin(context, result);
        if (json == null || result.getStatus() != 1) {
            return;
        }
        try {
            Object data = json.opt("data");
            if (data == null || data == JSONObject.NULL) {
                result.setData(null);
            } else if (clazz == String.class) {
                result.setData(data.toString());
            } else {
                result.setData(JsonHelper.getGson().fromJson(data.toString(), clazz));
            }
        } catch (Exception e) {
            processError(context, result, e, null);
        }
    }

    /** The data as a ListData: a JSON array of rows, or {"list":[..],"pageCount":..,"allCount":..}. */
    @SuppressWarnings("unchecked")
    public static void parseList(Context context, Result result, Class<?> clazz) {
        JSONObject json = begin(context, result);
        if (json == null || result.getStatus() != 1) {
            return;
        }
        try {
            ListData listData = new ListData();
            Object data = json.opt("data");
            if (data instanceof JSONObject) {
                JSONObject obj = (JSONObject) data;
                listData.setList(rows(obj.optJSONArray("list"), clazz));
                listData.setPageCount(obj.optInt("pageCount"));
                listData.setAllCount(obj.optInt("allCount", listData.getList().size()));
            } else {
                listData.setList(rows(data instanceof JSONArray ? (JSONArray) data : null, clazz));
                listData.setAllCount(listData.getList().size());
            }
            result.setData(listData);
        } catch (Exception e) {
            processError(context, result, e, null);
        }
    }

    /** The data as a List: a JSON array of rows, or the "list" array of an object. */
    @SuppressWarnings("unchecked")
    public static void parseList3(Context context, Result result, Class<?> clazz) {
        JSONObject json = begin(context, result);
        if (json == null || result.getStatus() != 1) {
            return;
        }
        try {
            Object data = json.opt("data");
            JSONArray array = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
            result.setData(rows(array, clazz));
        } catch (Exception e) {
            processError(context, result, e, null);
        }
    }

    public static void parseList4(Context context, Result result, Class<?> clazz) {
        parseList3(context, result, clazz);
    }

    private static List<Object> rows(JSONArray array, Class<?> clazz) {
        if (array == null) {
            return new ArrayList<Object>();
        }
        return JsonHelper.getGson().fromJson(array.toString(), TypeToken.getParameterized(List.class, clazz).getType());
    }

    /** raw&lt;args&gt;, for reading a generic class with Gson. */
    public static ParameterizedType type(Class<?> raw, Type... args) {
        return (ParameterizedType) TypeToken.getParameterized(raw, args).getType();
    }

    /** Marks the result failed; the message tells the exception when there is one, else the text. */
    public static void processError(Context context, Result result, Exception e, String message) {
        result.setStatus(0);
        result.setMessage(e != null ? ImageDisplayUtil.getErrorMessage(context, e) : message);
    }
}
