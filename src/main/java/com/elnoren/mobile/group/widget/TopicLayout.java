/*
 * A plain LinearLayout subclass with only the two standard constructors. It can be created in code
 * or inflated from XML and behaves exactly like LinearLayout.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root layout of the topic, note and notice body screens.
 */
public class TopicLayout extends LinearLayout {

    public TopicLayout(Context context) {
        super(context);
    }

    public TopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
