/*
 * A generic subclass that adds nothing to TopicListDataLoader; its constructor passes context,
 * arguments, item class and sign straight to the parent.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.os.Bundle;

/**
 * Loads one page of replies (such as the replies to the current user) from the URL in its
 * arguments ("url"); a topic list loader for reply items.
 */
public class ReplyLoader<T> extends TopicListDataLoader<T> {

    public ReplyLoader(Context context, Bundle args, Class<T> clazz, boolean sign) {
        super(context, args, clazz, sign);
    }
}
