/*
 * Holds screen helpers shared by the resource tests. They search the front dialog or screen for a
 * text, tap it or its clickable or list ancestor, find list rows, and reach the shelves by the
 * taps a user would make. screen decides where every search looks, row and clickText climb the
 * view tree from the found view, and myShelf, shelfHome, fetchMyShelf and talentsShelf chain these
 * into navigation paths. All of them act on driver.current(), so a launch must come first.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.backend.Store;
import com.elnoren.mobile.testing.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/** What the resource part's tests do on screens: reach the shelves, find and tap a text. */
final class ResourceTesting {
    /**
     * A private constructor keeps the class a holder of static helpers only.
     */
    private ResourceTesting() {
    }

    /** Signs in as the student and opens "my shelf" as a user does: the flower stats, then its subscriptions row. */
    static Activity myShelf(AppDriver driver) {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(0);
        driver.click(driver.view(driver.id("userFlower")).findViewById(driver.id("rootView")));
        // The seeded student has seven subscriptions, so the row reads "订阅者 7". Its text is read
        // back and passed to clickText so the tap climbs to the clickable row or list item.
        return clickText(driver, ((TextView) AppDriver.find(screen(driver), "订阅者 7")).getText().toString());
    }

    /** Taps the view showing text inside the list row that shows rowText. */
    static Activity clickInRow(AppDriver driver, String rowText, String text) {
        return driver.click(AppDriver.find(row(driver, rowText), text));
    }

    /** The list row that shows text. */
    static View row(AppDriver driver, String text) {
        // The text must sit inside an AdapterView item. The loop climbs until the direct parent is
        // the list, and that child is the row.
        View row = AppDriver.find(screen(driver), text);
        if (row == null) {
            throw new AssertionError("no row \"" + text + "\": " + driver.visibleTexts());
        }
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The root of the dialog showing over the current screen, else the screen's. */
    static View screen(AppDriver driver) {
        // Only the most recent dialog is checked. It is used only when it is showing and its
        // context unwraps to the front activity, so a dialog left over from an earlier screen
        // never captures searches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && owner(dialog.getContext()) == driver.current()
                ? dialog.getWindow().getDecorView() : driver.current().getWindow().getDecorView();
    }

    private static Activity owner(android.content.Context context) {
        // Dialog contexts are usually wrappers such as a themed wrapper, so base contexts are
        // unwrapped until an Activity appears. A null result never equals current, so the
        // activity's own window is used.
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
        // At most nine taps on "加载更多" means at most ten pages are looked at. The method returns
        // without failing if the name never appears, leaving the caller's check to fail.
        for (int page = 0; page < 9 && !driver.visibleTexts().contains(name); page++) {
            clickText(driver, "加载更多");
        }
    }

    /** My shelf fetched to the phone (the folder pickers list it from there), back on the main tabs. */
    static void fetchMyShelf(AppDriver driver) {
        myShelf(driver);
        // Back leaves the shelf, and the dialog that then shows over the main tabs is dismissed;
        // that dialog must exist.
        driver.back();
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The Mine tab's talent of that name, his shelf opened. */
    static Activity talentsShelf(AppDriver driver, String name) {
        driver.tab(2);
        showTalent(driver, name);
        return clickText(driver, name);
    }

    /** Signs in as the student and opens the shelf's home from the "ziliao" app put into my folder Reading. */
    static Activity shelfHome(AppDriver driver, Store store) {
        // The seeded Reading folder's id becomes the new subscription's cfid, which files the app
        // into Reading with order 99.
        Object reading = store.find("resFolders", "folderName", "Reading").get("id");
        store.insert("subscriptions", Store.row("uid", "10001", "cataid", "0", "cataName", "应用", "key", "ziliao",
                "cfid", reading, "topsign", 0, "order", 99, "time", System.currentTimeMillis(), "content",
                Store.row("aid", "ziliao", "appId", "ziliao", "cataId", "0", "name", "我的资料", "needLogin", 0, "available", 1)));
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(0);
        driver.click(driver.view(driver.id("userFlower")).findViewById(driver.id("rootView")));
        // The inserted subscription adds one to the seven that myShelf expects, giving "订阅者 8".
        clickText(driver, "订阅者 8");
        clickText(driver, "Reading");
        return clickText(driver, "我的资料");
    }

    /** Taps the view showing text (in the dialog if one shows), or its nearest clickable parent. */
    static Activity clickText(AppDriver driver, String text) {
        View view = AppDriver.find(screen(driver), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + driver.current().getClass().getName()
                    + ": " + driver.visibleTexts());
        }
        // This climbs from the found view until a clickable view is reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            // List items take taps through the list's item listener, so the tap goes through
            // performItemClick with the item's position and id instead of a view click.
            // driver.follow then returns whatever activity results.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return driver.follow();
            }
            view = (View) view.getParent();
        }
        // Either the first clickable ancestor or, if none is clickable, the topmost view reached
        // gets the click.
        return driver.click(view);
    }
}
