/*
 * Adds nothing to ViewUserPetal: the constructors only pass context, attributes and default style
 * through, so the view can be made in code or inflated from layout XML under its own class name.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;
import android.util.AttributeSet;

import com.elnoren.mobile.resource.flower.ViewUserPetal;

/**
 * Draws a class member's flower: four petals (check-in, class activity, homework, task points)
 * sized by their ratios and coloured by their stages, as FlowerPetalManager binds them.
 */
public class ViewMoocPetal extends ViewUserPetal {

    public ViewMoocPetal(Context context) {
        super(context);
    }

    public ViewMoocPetal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMoocPetal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
