/*
 * Subclasses call bindMenu once with their layout's overlay and menu, before any showMenu or
 * hideMenu call. Whether the menu is open is read from its visibility, so no separate flag needs
 * to be kept in step. Back closes an open menu before leaving the screen.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.elnoren.core.BaseActivity2;

/**
 * A file screen with a menu that slides down over a dimmed overlay: showMenu and hideMenu animate
 * both; a tap on the overlay hides them.
 */
public class FileManagerActivity extends BaseActivity2 {
    /**
     * Package-visible, and null until bindMenu runs.
     */
    View overlayView;
    View menuView;

    /** The overlay and the menu of the screen's layout. */
    protected void bindMenu(View overlay, View menu) {
        overlayView = overlay;
        menuView = menu;
        // Both views start hidden, whatever the layout says.
        overlayView.setVisibility(View.GONE);
        menuView.setVisibility(View.GONE);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
    }

    protected boolean isMenuShown() {
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    protected void showMenu() {
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(200);
        fade.setAnimationListener(new ShowAnimationListener(this));
        overlayView.setVisibility(View.VISIBLE);
        overlayView.startAnimation(fade);
        // Moves from -1 to 0 of its own height on y, so the menu starts one full height above its
        // place and moves down into it over 200 ms.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(200);
        slide.setAnimationListener(new ViewShowAnimationListener(this, menuView));
        menuView.setVisibility(View.VISIBLE);
        menuView.startAnimation(slide);
    }

    protected void hideMenu() {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setAnimationListener(new HideAnimationListener(this));
        overlayView.startAnimation(fade);
        // The menu goes at once, so isMenuShown is false as soon as this returns while the overlay
        // is still fading. This method never sets the overlay's visibility itself.
        menuView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (isMenuShown()) {
            hideMenu();
            return;
        }
        super.onBackPressed();
    }
}
