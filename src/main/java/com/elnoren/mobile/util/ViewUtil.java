package com.elnoren.mobile.util;

import android.view.View;

/**
 * View measuring helpers.
 */
public class ViewUtil {

    /** The view's width, measured unconstrained when it has not been laid out yet. */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
