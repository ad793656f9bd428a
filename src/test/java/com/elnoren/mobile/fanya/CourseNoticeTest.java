/*
 * The teacher opens a course with TeacherCourseTest.openCourse, writes a notice and picks
 * receivers twice. The first confirmation is made with none picked, the second with one class, and
 * the test then checks the notice the backend stored. Sending finishes later than the click, so
 * the test polls the store before reading it.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A course notice: its receivers picked among the course's classes, then sent to the class picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseNoticeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void noticeSentToTheClassPicked() {
        TeacherCourseTest.openCourse(driver);
        driver.clickText("通知");
        driver.current(CreateNoticeActivity.class);
        driver.click(driver.id("btn_add"));
        driver.current(SelClazzReceiverActivity.class);
        driver.click(driver.id("v_left_area"));
        // The label count shows that nothing is picked, so confirming must leave Class 1 out of
        // the receivers.
        driver.clickText("确定(0)");
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Class 1"));

        driver.click(driver.id("btn_add"));
        driver.click(driver.id("v_left_area"));
        // The same tap now raises the count to 1, and confirming returns to the notice with Class
        // 1 as a receiver.
        driver.clickText("确定(1)");
        driver.current(CreateNoticeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Class 1"));
        driver.type(driver.id("etTitle"), "Poetry recital on Monday");
        driver.click(driver.id("tvSend"));
        // A course notice's title is headed by the course's name.
        String title = "《Chinese Literature》Poetry recital on Monday";
        // The test runs up to 20 rounds of follow until the notice shows up in the store. If it
        // never does, the find below returns null and notice.get fails.
        for (int i = 0; i < 20 && backend.store().find("notices", "title", title) == null; i++) {
            driver.follow();
        }
        Map<String, Object> notice = backend.store().find("notices", "title", title);
        // The receivers list is compared by its string form, so it must hold exactly one entry,
        // 10001.
        assertEquals("[10001]", String.valueOf(notice.get("receivers")));
    }
}
