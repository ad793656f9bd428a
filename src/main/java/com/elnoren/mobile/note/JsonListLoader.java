/*
 * Support-library loader that fetches a JSON envelope and turns it into a TListData of a given
 * element class. The URL and optional form pairs come from the Bundle. loadList picks GET or POST,
 * checks the envelope's result flag, and parses its data field through a ParameterizedType built
 * at runtime. Each failure becomes a TListData with result false and a message, so loadList does
 * not return null.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.StringUtils;
import com.elnoren.share.R;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonListLoader<T> extends AsyncTaskLoader<TListData<T>> {
    private Context context;
    /**
     * Null selects a GET; otherwise the pairs are POSTed.
     */
    private List<NameValuePair> nameValuePairs;
    private String url;
    @SuppressWarnings("rawtypes")
    private Class dataClass;
    private boolean encodeUrl;
    private boolean encodeParams;

    /**
     * This form leaves encodeParams at false, so POSTed pairs are sent with that flag off.
     */
    public JsonListLoader(Context context, Bundle args,
            @SuppressWarnings("rawtypes") Class dataClass, boolean encodeUrl) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.dataClass = dataClass;
        this.encodeUrl = encodeUrl;
    }
    
    public JsonListLoader(Context context, Bundle args,
            @SuppressWarnings("rawtypes") Class dataClass, boolean encodeUrl, boolean encodeParams) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.dataClass = dataClass;
        this.encodeUrl = encodeUrl;
        this.encodeParams = encodeParams;
    }
    
    @SuppressWarnings("unchecked")
    public TListData<T> loadList() {
        TListData<T> data = null;
        String result = null;
        try {
            if (StringUtils.isEmpty(url)) {
                data = buildErrorResult(context, null, context.getString(R.string.exception_url_is_empty));
            } else {
                if (nameValuePairs == null) {
                    result = HttpRequestUtils.get(url, encodeUrl);
                } else {
                     result = HttpRequestUtils.post(url,
                            nameValuePairs, encodeUrl, encodeParams);
                }
                if (StringUtils.isEmpty(result)) {
                    data = buildErrorResult(context, null, context.getString(R.string.exception_data_is_empty));
                } else {
                    JSONObject dataObj = new JSONObject(result);
                    // A missing result key counts as 0, so an envelope without it is reported as
                    // an error carrying its errorMsg.
                    int res = dataObj.optInt("result", 0);
                    if (res == 0) {
                        data = buildErrorResult(context, null, dataObj.optString("errorMsg"));
                    } else {
                        // Builds TListData<dataClass> at runtime because the erased T cannot be
                        // named here; e.g. dataClass NoteBook yields TListData<NoteBook> for the
                        // parser.
                        ParameterizedType type = parameterizedType(TListData.class, dataClass);
                        data = (TListData<T>) JsonHelper.getInstance().fromJson(dataObj.optString("data"), type);
                        // If the parser returns null, this call throws and the catch below
                        // converts it into an error result.
                        data.setResult(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = buildErrorResult(context, e, null);
        }
        return data;
    }
    
    private TListData<T> buildErrorResult(Context context, Exception e,
            String errorMsg) {
        TListData<T> data = new TListData<T>();
        data.setResult(false);
        // An exception takes precedence: its message comes from ImageDisplayUtil.getMessage and
        // errorMsg is ignored.
        if (e != null) {
            data.setMsg(ImageDisplayUtil.getMessage(context, e));
        } else {
            data.setMsg(errorMsg);
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        // Loads on every start and this class keeps no result to redeliver, so each start issues a
        // new request.
        forceLoad();
    }

    @Override
    public TListData<T> loadInBackground() {
        return loadList();
    }
    
    //使用ParameterizedType 和json 解析
    static ParameterizedType parameterizedType(final Class<?> raw, final Type... args) {
        return new ParameterizedTypeImpl(args, raw);
    }
}
