package com.elnoren.mobile.resource;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnoren.mobile.testing.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/** What the resource part's tests do on screens: pick a tab, find and tap a text. */
final class ResourceTesting {
    private ResourceTesting() {
    }

    static Activity tab(AppDriver driver, int index) {
        ((TabHost) driver.current().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        return driver.follow();
    }

    /** Signs in as the student and opens "my shelf" as a user does: the flower stats, then its subscriptions row. */
    static Activity myShelf(AppDriver driver) {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(0);
        driver.click(driver.view(driver.id("userFlower")).findViewById(driver.id("rootView")));
        return clickText(driver, ((TextView) find(screen(driver), "订阅者 7")).getText().toString());
    }

    /** Taps the view showing text inside the list row that shows rowText. */
    static Activity clickInRow(AppDriver driver, String rowText, String text) {
        return driver.click(find(row(driver, rowText), text));
    }

    /** The list row that shows text. */
    static View row(AppDriver driver, String text) {
        View row = find(screen(driver), text);
        if (row == null) {
            throw new AssertionError("no row \"" + text + "\": " + driver.visibleTexts());
        }
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The first shown view under root whose text is text, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root of the dialog showing over the current screen, else the screen's. */
    static View screen(AppDriver driver) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && owner(dialog.getContext()) == driver.current()
                ? dialog.getWindow().getDecorView() : driver.current().getWindow().getDecorView();
    }

    private static Activity owner(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Opens the Mine tab's talents and shows the one named: the talents start on a page picked at
     * random, and "load more" goes through the others.
     */
    static void showTalent(AppDriver driver, String name) {
        clickText(driver, "达人推荐");
        for (int page = 0; page < 9 && !driver.visibleTexts().contains(name); page++) {
            clickText(driver, "加载更多");
        }
    }

    /** Taps the view showing text (in the dialog if one shows), or its nearest clickable parent. */
    static Activity clickText(AppDriver driver, String text) {
        View view = find(screen(driver), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + driver.current().getClass().getName()
                    + ": " + driver.visibleTexts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return driver.follow();
            }
            view = (View) view.getParent();
        }
        return driver.click(view);
    }
}
