/*
 * A process-wide registry of open Dialog and PopupWindow objects, held through weak references, so
 * registering never keeps a window alive. Every registering method funnels into the synchronized
 * register, which prunes stale entries first. dismissAll closes whatever is still showing and
 * empties the registry.
 */
package com.elnoren.core.util;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dialogs and popup windows that are shown, so they can all be closed at once (for
 * example when the account changes). The registering names (add, addPopup, addDialog, register,
 * track, ...) all do the same; entries are weak and dropped once closed.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    /**
     * Guarded by this instance's lock; only Dialog and PopupWindow objects are ever added.
     */
    private final List<WeakReference<Object>> windows = new ArrayList<>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object window) {
        prune();
        // Other objects are ignored without notice.
        if (window instanceof Dialog || window instanceof PopupWindow) {
            windows.add(new WeakReference<>(window));
        }
    }

    public void add(Object window) {
        register(window);
    }

    public void addPopup(Object window) {
        register(window);
    }

    public void addPopupWindow(PopupWindow window) {
        register(window);
    }

    public void addWindow(Object window) {
        register(window);
    }

    public void addDialog(Dialog dialog) {
        register(dialog);
    }

    public void track(Object window) {
        register(window);
    }

    /** Closes every registered window that is still showing. */
    public synchronized void dismissAll() {
        // Entries whose window has been collected give null and match neither branch.
        for (WeakReference<Object> ref : windows) {
            Object window = ref.get();
            // A dismiss that throws is printed, and the loop moves on to the next window.
            try {
                if (window instanceof Dialog && ((Dialog) window).isShowing()) {
                    ((Dialog) window).dismiss();
                } else if (window instanceof PopupWindow && ((PopupWindow) window).isShowing()) {
                    ((PopupWindow) window).dismiss();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Everything is forgotten afterwards, including dialogs that were hidden rather than
        // showing.
        windows.clear();
    }

    private void prune() {
        for (Iterator<WeakReference<Object>> it = windows.iterator(); it.hasNext(); ) {
            Object window = it.next().get();
            // Drops collected windows and PopupWindows that are no longer showing. A hidden Dialog
            // stays registered, so dismissAll can still reach it if it is shown again.
            if (window == null
                    || (window instanceof PopupWindow && !((PopupWindow) window).isShowing())) {
                it.remove();
            }
        }
    }
}
