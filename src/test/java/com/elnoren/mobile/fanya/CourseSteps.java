/*
 * Shared navigation for the course tests: schoolLogin, openMyCourse and openShelf. schoolLogin and
 * openMyCourse start with driver.launch, so a test calls them as its first step. openShelf depends
 * on the dialog that opens from the home tab's flower stats. In that dialog, startingWith finds
 * the subscribers row by its 订阅者 prefix, because the rest of its text varies.
 */
package com.elnoren.mobile.fanya;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.courselist.MyClassActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/**
 * The ways in to the courses: the shelf of the home tab (my courses), and my classes (which no
 * screen opens: started by its intent) with the school login it asks for first.
 */
public final class CourseSteps {
    private CourseSteps() {
    }

    /**
     * Signs the user in to the app, then from my classes in to the demo school with the school
     * password given; returns the screen that followed the app's sign-in.
     */
    public static Activity schoolLogin(AppDriver driver, String account, String password, String schoolPassword) {
        driver.launch();
        // The screen after sign-in is kept before other screens are launched over it; FlowerTest
        // casts it to the main tab screen.
        Activity signedIn = driver.signIn(account, password);
        driver.launch(new Intent(driver.app(), MyClassActivity.class));
        // The school is picked through its city in the school list before the login form fills in.
        driver.click(driver.id("school_bg"));
        driver.clickText("Demo City");
        driver.clickText("Elnoren Demo School");
        driver.type(driver.id("username"), account);
        // The school password is passed apart from the app password, so a test can send a wrong
        // one and still sign in to the app.
        driver.type(driver.id("password"), schoolPassword);
        driver.click(driver.id("login"));
        return signedIn;
    }

    /**
     * From the app's start, signs the user in on the login screen and opens the course from my
     * courses on his shelf (no school login); returns the course's screen.
     */
    public static Activity openMyCourse(AppDriver driver, String account, String password, String course) {
        driver.launch();
        driver.signIn(account, password);
        openShelf(driver);
        driver.clickText("我的课程");
        // clickText returns the activity that follows the click, which here is the course's
        // screen.
        return driver.clickText(course);
    }

    /** Opens the signed-in user's shelf from the home tab: the flower stats, then their subscribers row. */
    public static Activity openShelf(AppDriver driver) {
        driver.tab(0);
        // The click goes to rootView inside userFlower, the view that opens the dialog.
        driver.click(driver.view(driver.id("userFlower")).findViewById(driver.id("rootView")));
        // The subscribers row is found by its prefix and then clicked by its full text. This
        // expects the flower dialog to be the latest dialog shown; if no row matches, startingWith
        // returns null and this line fails.
        return driver.clickText(startingWith(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订阅者")
                .getText().toString());
    }

    /** The first shown text that starts with prefix. */
    private static TextView startingWith(View view, String prefix) {
        // A hidden view's whole subtree is skipped, even children marked VISIBLE. The search is
        // depth-first, so the first match in child order wins, and it ends with null if nothing
        // matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = startingWith(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
