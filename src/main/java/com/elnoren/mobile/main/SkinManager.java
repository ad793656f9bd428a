/*
 * Manages a day or night skin. A process-wide mode and listener list are static, while each
 * instance, once attached to an activity, can lay a tinted overlay window over it. Night resources
 * are found by appending a suffix to the day resource's entry name and looking up that name in the
 * same type, with results cached per type. setMode notifies listeners only when the mode actually
 * changes; the resolve methods take an explicit mode, and the get methods use the current one.
 */
package com.elnoren.mobile.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.mobile.jiaxingshilib.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SkinManager {

    public static final String SKIN_KEY = "appSkin";

    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;

    /**
     * Example: in night mode a color named text_main resolves to the color text_main_n if the
     * package defines one.
     */
    private static final String NIGHT_SUFFIX = "_n";

    public interface SkinChangeListener {
        void onSkinChanged();
    }

    /** A skin listener that hears the change as onThemeModeChanged. */
    public interface OnThemeModeChangeListener extends SkinChangeListener {
        void onThemeModeChanged();

        @Override
        default void onSkinChanged() {
            onThemeModeChanged();
        }
    }

    /**
     * setMode walks this list with a for-each loop, so a listener must not add or remove listeners
     * from inside onSkinChanged, or the iterator throws ConcurrentModificationException.
     */
    private static List<SkinChangeListener> listeners = new LinkedList<>();
    /**
     * Maps resource type, then suffixed entry name, to the id found; 0 is stored when
     * getIdentifier finds nothing.
     */
    private static HashMap<String, HashMap<String, Integer>> nightResourceCache = new HashMap<>();

    private static int currentMode = MODE_DAY;

    private boolean overlayShown;
    protected WindowManager windowManager;
    private View overlayView = null;
    private Activity activity;

    /**
     * Returns a new instance each call, so overlay state is per instance and the caller must keep
     * the same one to remove its overlay.
     */
    public static SkinManager getInstance() {
        return new SkinManager();
    }

    /**
     * Must run before setOverlayMode, since addOverlay and removeOverlay use the activity and
     * window manager set here.
     */
    public SkinManager attach(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return this;
    }

    /**
     * Any value other than MODE_DAY adds the overlay; the static mode is not changed.
     */
    public void setOverlayMode(int mode) {
        if (mode == MODE_DAY) {
            removeOverlay();
        } else {
            addOverlay();
        }
    }

    protected void addOverlay() {
        if (!overlayShown) {
            // This constructor gives a match-parent window; being neither focusable nor touchable,
            // it passes input to the activity beneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.BOTTOM;
            lp.y = 10;
            overlayView = new View(activity);
            overlayView.setBackgroundResource(R.color.night_float_color);
            windowManager.addView(overlayView, lp);
            // Guards against adding a second overlay view when called again.
            overlayShown = true;
        }
    }

    protected void removeOverlay() {
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
            overlayShown = false;
        }
    }

    public static void setMode(int mode) {
        // Setting the current mode again triggers no callbacks.
        if (currentMode != mode) {
            currentMode = mode;
            if (listeners.size() > 0) {
                for (SkinChangeListener listener : listeners) {
                    listener.onSkinChanged();
                }
            }
        }
    }

    public static int getSkinResourceId(Context context, int resId) {
        return resolveSkinResourceId(context, resId, getMode());
    }

    /**
     * In day mode resId is returned unchanged without touching resources.
     */
    public static int resolveSkinResourceId(Context context, int resId, int mode) {
        if (mode != MODE_DAY) {
            String resourceName = context.getResources().getResourceEntryName(resId);
            String resourceType = context.getResources().getResourceTypeName(resId);

            HashMap<String, Integer> typeResourceCache = nightResourceCache.get(resourceType);
            if (typeResourceCache == null) {
                typeResourceCache = new HashMap<>();
            }
            Integer newResId = typeResourceCache.get(resourceName + NIGHT_SUFFIX);
            // A cached 0 counts as a miss, so resources without a night variant are looked up
            // again on every call.
            if (newResId == null || newResId == 0) {
                try {
                    newResId = context.getResources().getIdentifier(resourceName + NIGHT_SUFFIX,
                            resourceType, context.getPackageName());
                    typeResourceCache.put(resourceName + NIGHT_SUFFIX, newResId);
                    nightResourceCache.put(resourceType, typeResourceCache);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            // keep the day resource when there is no night variant
            if (newResId != null && newResId != 0) {
                resId = newResId;
            }
        }
        return resId;
    }

    public static int getSkinColor(Context context, int resId) {
        // Resolves through the current mode, so a color with no night variant yields its day
        // value.
        return context.getResources().getColor(getSkinResourceId(context, resId));
    }

    public static int resolveSkinColor(Context context, int resId, int mode) {
        return context.getResources().getColor(resolveSkinResourceId(context, resId, mode));
    }

    public static void addListener(SkinChangeListener listener) {
        // Duplicates by equals are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(SkinChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static int getMode() {
        return currentMode;
    }
}
