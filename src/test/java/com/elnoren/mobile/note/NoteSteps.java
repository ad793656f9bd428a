/*
 * Gives the notes tests their user-level steps on top of one AppDriver: reaching the notes tab,
 * pulling a list to sync, and finding views and list rows among the visible views of the current
 * activity. row selects each item of every visible ListView in turn and idles the main looper so
 * the rows get laid out, which lets it reach rows off screen. shows, tapIn and open build on the
 * rows it returns.
 */
package com.elnoren.mobile.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.testing.AppDriver;
import com.fanzhou.widget.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the notes tests take as a user: open the notes tab, find a list row by its text, tap texts. */
class NoteSteps {
    final AppDriver driver = new AppDriver();

    /** Starts the app, signs in and opens the notes tab (the friends' feed). */
    Activity openNotesTab(String user, String password) {
        driver.launch();
        driver.signIn(user, password);
        return driver.tab(1);
    }

    /** Pulls the shown list (lvTopic) to refresh, and lets the sync run until it is refreshed. */
    void pull() {
        PullToRefreshListView list = (PullToRefreshListView) shown("lvTopic");
        list.refresh();
        driver.await(() -> !list.isRefreshing());
    }

    /** The view with this id name that shows on the current screen (hidden tabs hold the same ids). */
    View shown(String idName) {
        List<View> found = new ArrayList<View>();
        collect(driver.current().getWindow().getDecorView(), driver.id(idName), found);
        // An empty result fails with the visible texts in the message, and with several matches
        // the first in depth-first order wins.
        if (found.isEmpty()) {
            throw new AssertionError("no " + idName + " shown; texts: " + driver.visibleTexts());
        }
        return found.get(0);
    }

    private static void collect(View view, int id, List<View> found) {
        // A view that is not VISIBLE is skipped with its whole subtree, so views under a hidden
        // tab never match.
        if (view.getVisibility() == View.VISIBLE) {
            if (view.getId() == id) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), id, found);
                }
            }
        }
    }

    /** The first list of the current screen that shows a row with this text, scrolled to it; its row. */
    View row(String text) {
        for (ListView list : lists(driver.current().getWindow().getDecorView(), new ArrayList<ListView>())) {
            for (int i = 0; i < list.getCount(); i++) {
                // Each index is selected and the main looper idled for 50 ms so the list lays out
                // the rows around it. Only laid-out children can be searched.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                for (int c = 0; c < list.getChildCount(); c++) {
                    // The text is looked for anywhere in the child's subtree, but the view
                    // returned is the list's direct child, which open relies on.
                    if (AppDriver.find(list.getChildAt(c), text) != null) {
                        return list.getChildAt(c);
                    }
                }
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"; texts: " + driver.visibleTexts());
    }

    boolean shows(String text) {
        try {
            row(text);
            return true;
        } catch (AssertionError e) {
            // When no list row holds the text, a match anywhere in the window counts, so shows is
            // also true for plain labels.
            return AppDriver.find(driver.current().getWindow().getDecorView(), text) != null;
        }
    }

    /** Taps a view of the row (by id name). */
    Activity tapIn(View row, String idName) {
        View view = row.findViewById(driver.id(idName));
        if (view == null) {
            throw new AssertionError("no " + idName + " in the row");
        }
        return driver.click(view);
    }

    /** Taps the row itself, as an item of its list. */
    Activity open(View row) {
        // The row must be a direct child of an AdapterView, as row returns it. The click goes
        // through the list's item handling with the row's position and id.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return driver.follow();
    }

    private static List<ListView> lists(View view, List<ListView> found) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ListView) {
                found.add((ListView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    lists(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
        return found;
    }
}
