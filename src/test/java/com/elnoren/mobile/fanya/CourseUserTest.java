/*
 * Tests the course site's user. allianceLogin signs in on the app, starts my classes by intent and
 * picks a school that the school login lists only under its alliance. The tests then check the
 * class list, the profile with sign-out, and the captcha screen. The captcha screen is started
 * directly with the extras that a course site answer would pass.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elnoren.backend.BackendRule;
import com.elnoren.fanya.aphone.ui.VerifyCodeActivity;
import com.elnoren.fanya.aphone.ui.courselist.MyClassActivity;
import com.elnoren.fanya.aphone.ui.user.BaseUserInfoActivity;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The course site's user: a school of an alliance picked at the school login, his profile and sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseUserTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** Alice signs in to her school, which the school login lists under its alliance. */
    private void allianceLogin() {
        driver.launch();
        driver.signIn("alice", "alice123");
        driver.launch(new Intent(driver.app(), MyClassActivity.class));
        driver.click(driver.id("school_bg"));
        driver.clickText("Demo City");
        // Before the alliance is opened, its school must not appear among the city's schools.
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Riverside College"));
        driver.clickText("Lakeside Alliance");
        driver.clickText("Riverside College");
        // The same account and password are used for the app and the school login.
        driver.type(driver.id("username"), "alice");
        driver.type(driver.id("password"), "alice123");
        driver.click(driver.id("login"));
    }

    @Test
    public void schoolOfAnAlliancePicked() {
        allianceLogin();
        driver.current(MyClassActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Calculus"));
    }

    @Test
    public void profileShownAndSignedOut() {
        allianceLogin();
        driver.launch(new Intent(driver.app(), BaseUserInfoActivity.class));
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Alice Chen") && texts.contains("Riverside College"));
        driver.click(driver.id("logout"));
        // After logout, isLoggedIn on the app context must report no course site user.
        assertFalse(AvatarUrlBuilder.isLoggedIn(driver.app()));
    }

    /**
     * The captcha screen (started by its intent, as the course site's answers asking for a code
     * start it) shows the site's description, its picture, refresh, field and submit; a code the site refuses clears the field.
     */
    @Test
    public void captchaScreenAsksForTheCode() {
        driver.launch();
        driver.signIn("student", "student123");
        // The description extra is the text asserted below. path, imgUrl and name are passed as
        // the course site's answer would pass them.
        driver.launch(new Intent(driver.app(), VerifyCodeActivity.class).putExtra("description", "访问过于频繁，请输入验证码")
                .putExtra("path", "http://mooc.course-platform.example/verify/unlock")
                .putExtra("imgUrl", "http://mooc.course-platform.example/verify/code.png").putExtra("name", "ucode"));
        List<String> texts = driver.visibleTexts();
        // The screen must show the description, the refresh link and the submit button.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("访问过于频繁，请输入验证码", "看不清？换一张", "提交")));
        driver.click(driver.id("tvRefresh"));
        driver.type(driver.id("etVerifyCode"), "4k7p");
        driver.clickText("提交");
        // The backend refuses this code, so the captcha screen stays current and the field is
        // emptied for another try.
        driver.current(VerifyCodeActivity.class);
        assertTrue(((EditText) driver.view(driver.id("etVerifyCode"))).getText().toString().isEmpty());
    }
}
