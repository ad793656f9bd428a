/*
 * Launches the app through AppDriver with both server rules active. It writes a screenshot and
 * prints the top activity's class and every visible text. When the start.user property is set, it
 * signs in with that user and start.password, then reports the next screen the same way.
 */
package com.elnoren.mobile;

import android.app.Activity;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.MailRule;
import com.elnoren.mobile.testing.AppDriver;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the Application class and the manifest's launcher activity under
 * Robolectric, with the backend and mail server stand-ins running; prints the screen that shows
 * and its text, and draws it into app/target/start.png; with -Dstart.user and -Dstart.password
 * it then signs in on the login screen and shows the next screen (app/target/signed-in.png).
 * Not one of the tests: run it by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public BackendRule backend = new BackendRule();

    @Rule
    public MailRule mail = new MailRule();

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity screen = driver.launch();
        report(driver, screen, "start");
        String user = System.getProperty("start.user");
        if (user != null) {
            // If start.password is not set, sign-in uses an empty password.
            screen = driver.signIn(user, System.getProperty("start.password", ""));
            report(driver, screen, "signed-in");
        }
    }

    private static void report(AppDriver driver, Activity screen, String name) throws Exception {
        // The path is relative to the working directory the test runs in.
        File png = new File("app/target/" + name + ".png");
        driver.screenshot(png);
        System.out.println("== screen: " + screen.getClass().getName());
        for (String text : driver.visibleTexts()) {
            System.out.println("   " + text);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }
}
