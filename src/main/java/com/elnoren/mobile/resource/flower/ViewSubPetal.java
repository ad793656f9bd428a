/*
 * Adds no drawing or state of its own: every constructor passes straight to ViewUserPetal. It
 * draws whatever ratios and stages it is given, which SubFlowerDetailDialog supplies as four
 * petals.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Draws a subscription's flower: four petals (subscriptions, praise, comments, reading) sized by
 * their ratios and coloured by their stages; the row's click listener reads its data from the
 * tag.
 */
public class ViewSubPetal extends ViewUserPetal {

    public ViewSubPetal(Context context) {
        super(context);
    }

    public ViewSubPetal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSubPetal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
