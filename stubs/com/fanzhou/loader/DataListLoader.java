// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TDataList;
import com.fanzhou.to.TParser;

/** Loads args "apiUrl" off the main thread into a TDataList, one page of rows (see TParser). */
public class DataListLoader<T> extends HttpLoader<TDataList<T>> {

    private final Class<T> clazz;

    public DataListLoader(Context context, Bundle args, Class<T> clazz, boolean sign) {
        super(context, args, null);
        this.clazz = clazz;
    }

    @Override
    public TDataList<T> loadInBackground() {
        return TParser.dataList(getContext(), fetch(), clazz);
    }
}
