/*
 * Declares a frame layout type together with a callback for taps reported with a view and an x and
 * y position. The layout itself adds only the two standard constructors.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose OnSlideListener hears taps that fall outside the picture of a photo page (see
 * PhotoView.setOnViewTapListener), at the tap's position.
 */
public class SlideLayout extends FrameLayout {

    public interface OnSlideListener {
        void onSlide(View view, float x, float y);
    }

    public SlideLayout(Context context) {
        super(context);
    }

    /**
     * The attribute-set constructor is the one that XML inflation calls.
     */
    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
