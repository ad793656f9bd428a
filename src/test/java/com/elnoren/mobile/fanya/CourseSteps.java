package com.elnoren.mobile.fanya;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.aphone.ui.courselist.MyClassActivity;
import com.elnoren.mobile.testing.AppDriver;

/**
 * The way in to the course site: my classes (which no screen opens: started by its intent) and
 * the school login it asks for first.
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
        Activity signedIn = driver.signIn(account, password);
        driver.launch(new Intent(driver.app(), MyClassActivity.class));
        driver.click(driver.id("school_bg"));
        driver.clickText("Demo City");
        driver.clickText("Elnoren Demo School");
        driver.type(driver.id("username"), account);
        driver.type(driver.id("password"), schoolPassword);
        driver.click(driver.id("login"));
        return signedIn;
    }
}
