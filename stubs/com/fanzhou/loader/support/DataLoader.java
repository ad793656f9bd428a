// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.loader.HttpLoader;
import com.fanzhou.loader.Result;

import org.apache.http.HttpEntity;

/**
 * Loads the answer of args "apiUrl" (POSTing the entity when there is one) into a Result with its
 * raw text, off the main thread. A loading listener replaces the request with its own work; a
 * complete listener then parses the result, still off the main thread. The result reaches the
 * LoaderCallbacks on the main thread.
 */
public class DataLoader extends HttpLoader<Result> {

    public interface OnCompleteListener {
        void onCompleteInBackground(int id, Result result);
    }

    public interface OnLoadingListener {
        void onLoadingInBackground(DataLoader loader, Result result);
    }

    private OnCompleteListener onCompleteListener;
    private com.fanzhou.loader.OnCompleteListener completeListener;
    private OnLoadingListener onLoadingListener;

    public DataLoader(Context context, Bundle args) {
        this(context, args, null);
    }

    public DataLoader(Context context, Bundle args, HttpEntity entity) {
        super(context, args, entity);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public void setOnCompleteListener(com.fanzhou.loader.OnCompleteListener listener) {
        this.completeListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.onLoadingListener = listener;
    }

    @Override
    public Result loadInBackground() {
        Result result = new Result();
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingInBackground(this, result);
        } else {
            String body = fetch();
            if (body == null) {
                result.setStatus(0);
                result.setMessage(NETWORK_ERROR);
                return result;
            }
            result.setStatus(1);
            result.setRawData(body);
        }
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
        }
        if (completeListener != null) {
            completeListener.onComplete(this, result);
        }
        return result;
    }
}
