// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TData;
import com.fanzhou.to.TParser;
import com.fanzhou.util.ImageDisplayUtil;

import org.apache.http.HttpEntity;

/**
 * Loads args "apiUrl" (POSTing the entity when there is one) off the main thread into a TData
 * (see TParser); a failed request gives generateErrorResult. The flag of the constructors leaves
 * the request as it is.
 */
public class DepDataLoader<T> extends HttpLoader<TData<T>> {

    private final Class<T> clazz;

    public DepDataLoader(Context context, Bundle args, Class<T> clazz, boolean sign) {
        this(context, args, null, clazz, sign);
    }

    public DepDataLoader(Context context, Bundle args, HttpEntity entity, Class<T> clazz, boolean sign) {
        super(context, args, entity);
        this.clazz = clazz;
    }

    @Override
    public TData<T> loadInBackground() {
        String body = fetch();
        return body == null ? generateErrorResult(getContext(), null, NETWORK_ERROR)
                : TParser.<T>data(getContext(), body, clazz);
    }

    /** The answer of a failed request: result 0 with the message (the exception's, when given). */
    protected TData<T> generateErrorResult(Context context, Exception e, String errorMsg) {
        TData<T> data = new TData<T>();
        data.setErrorMsg(e != null ? ImageDisplayUtil.getErrorMessage(context, e) : errorMsg);
        return data;
    }
}
