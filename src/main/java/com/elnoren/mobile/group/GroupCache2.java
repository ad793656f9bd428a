package com.elnoren.mobile.group;

import android.content.Context;

/**
 * The name some group lists use for GroupCache; it hands out the one cache.
 */
public class GroupCache2 extends GroupCache {

    GroupCache2() {
    }

    public static GroupCache2 getInstance(Context context) {
        return (GroupCache2) GroupCache.getInstance(context);
    }
}
