/*
 * Back button variant with the navigation_img_back arrow on its left, 5 pixels between the arrow
 * and the text, and opaque dark gray text.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elnoren.fanya.aphone.R;

public class BackButtonBlack extends BackButton {

    public BackButtonBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.navigation_img_back, 0, 0, 0);
        setCompoundDrawablePadding(5);
        setTextColor(0xff333333);
    }
}
