/*
 * Drives one student flow from start to end. The student signs in, and the slides screen is
 * launched directly with extras that point at the stored lesson "Tang poetry", class "4101" and
 * the chat id of course 4001. The test checks the pager, then marks the stored lesson as no longer
 * in class. It then pumps the app until the screen closes and expects a toast containing "下课".
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.ui.StudentPPTActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A student follows a lesson's slides (a screen nothing opens, started by its intent) until the class is over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StudentSlidesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void slidesFollowTheLessonUntilClassIsOver() {
        Map<String, Object> lesson = backend.store().find("lessons", "name", "Tang poetry");
        driver.launch();
        driver.signIn("student", "student123");
        Intent intent = new Intent(driver.app(), StudentPPTActivity.class);
        // The stored id may be held as any Number type, so it is read through intValue() before
        // being put as an int extra.
        intent.putExtra("bsId", ((Number) lesson.get("id")).intValue());
        intent.putExtra("clazzid", "4101");
        intent.putExtra("sffxs", 1);
        intent.putExtra("toChatUsername", String.valueOf(backend.store().find("courses", "id", 4001).get("chatId")));
        driver.launch(intent);
        ViewPager slides = (ViewPager) driver.view(driver.id("vpImage"));
        // The pager holds exactly two slides for this lesson, and the existing assertion below
        // checks that index 1 is selected rather than 0.
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals(1, slides.getCurrentItem()); // the lesson shows its second slide

        lesson.put("inClass", false);
        // The loop is bounded at ten follow() passes, so a screen that never closes fails the
        // assertion below instead of hanging. It stops early once the activity is finishing or is
        // no longer the current one.
        for (int i = 0; i < 10 && !driver.current().isFinishing() && driver.current() instanceof StudentPPTActivity; i++) {
            driver.follow();
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("下课"));
    }
}
