/*
 * A teacher signs in through schoolLogin and starts the exam list by its intent, and Midterm exam
 * must be listed. The test cancels the exam's reminder and checks the stored status, then deletes
 * the exam and checks that its row is gone. Cancelling must come first, because after deletion
 * there is no row to read.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.ui.HomeworkListActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The teacher's exams (a screen nothing opens, started by its intent): reminder cancelled, exam deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeworkTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void examReminderCancelledAndExamDeleted() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.launch(new Intent(driver.app(), HomeworkListActivity.class));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Midterm exam"));

        driver.click(driver.id("tv_remove_tip"));
        // assertEquals(2, Object) compares the boxed Integer 2 with the stored value, so a status
        // stored as a Long or String would fail.
        assertEquals(2, backend.store().find("homeworks", "title", "Midterm exam").get("status"));
        driver.click(driver.id("tv_delete_tip"));
        // After deletion, find returns null for the title.
        assertNull(backend.store().find("homeworks", "title", "Midterm exam"));
    }
}
