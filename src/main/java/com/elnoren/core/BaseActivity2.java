/*
 * Watches every global layout of the window and compares the visible frame with the root height to
 * guess whether the keyboard is up. It calls a hook only when that guess flips.
 */
package com.elnoren.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the part screens that open fragments with {@link #startFragment} and
 * {@link #startFragmentForResult}; tells the screen when the soft keyboard comes up
 * ({@link #onKeyboardShow}) and goes away ({@link #onKeyboardHiden}).
 */
public class BaseActivity2 extends BaseActivity {
    /**
     * Starts false, so a first layout with no keyboard calls neither hook.
     */
    private boolean keyboardShown;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // Shown means more than a quarter of the height lies below the visible frame. With
                // height 1920 and visible.bottom 1100, 820 > 480, so the keyboard counts as shown.
                // A height of 0 counts as hidden.
                boolean shown = height > 0 && height - visible.bottom > height / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (shown) {
                        onKeyboardShow();
                    } else {
                        onKeyboardHiden();
                    }
                }
            }
        });
    }

    protected void onKeyboardShow() {
    }

    protected void onKeyboardHiden() {
    }
}
