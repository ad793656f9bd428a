// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.to.TMsg;
import com.fanzhou.to.TParser;

/** Loads args "apiUrl" off the main thread into a TMsg (see TParser). */
public class MsgLoader<T> extends HttpLoader<TMsg<T>> {

    private final Class<T> clazz;

    public MsgLoader(Context context, Bundle args, Class<T> clazz, boolean sign) {
        super(context, args, null);
        this.clazz = clazz;
    }

    @Override
    public TMsg<T> loadInBackground() {
        return TParser.msg(getContext(), fetch(), clazz);
    }
}
