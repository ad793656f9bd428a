/*
 * Steps shared by the group tests, built on one AppDriver. openGroupsTab launches the app, signs
 * in and switches to tab 4. row, tapIn and shows read and act on whatever the driver currently
 * displays. row scans only the list's attached children, so a row outside them is not found and
 * fails the test with the visible texts.
 */
package com.elnoren.mobile.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.testing.AppDriver;

/** The groups tab reached as a user reaches it, and the rows of its lists. */
class GroupSteps {
    final AppDriver driver = new AppDriver();

    void openGroupsTab(String account, String password) {
        driver.launch();
        driver.signIn(account, password);
        driver.tab(4);
    }

    /** The row of the list that shows the text. */
    View row(String listId, String text) {
        // Only the children the ListView currently holds are checked, and the first one that
        // contains the text is returned.
        ListView list = (ListView) driver.view(driver.id(listId));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists the visible texts, so it shows what was on screen instead.
        throw new AssertionError("no row " + text + " in " + driver.visibleTexts());
    }

    void tapIn(View row, String id) {
        driver.click(row.findViewById(driver.id(id)));
    }

    boolean shows(String text) {
        // Matches a whole entry of the visible texts, so part of a longer text does not count.
        return driver.visibleTexts().contains(text);
    }

    /**
     * Depth first: true for a text view whose trimmed text equals the given text, or for a view
     * group with such a view anywhere below it.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
