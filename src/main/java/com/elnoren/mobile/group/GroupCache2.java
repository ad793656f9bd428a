package com.elnoren.mobile.group;

import android.content.Context;

/**
 * The name some group lists use for GroupCache; it hands out the one cache.
 */
public class GroupCache2 {

    private GroupCache2() {
    }

    public static GroupCache getInstance(Context context) {
        return GroupCache.getInstance(context);
    }
}
