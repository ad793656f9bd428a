/*
 * Checks the done and not-done lists of a job card. A done record is inserted for uid 10001 on
 * card 4302, the teacher signs in, and HomeworkStudentsActivity is started with the course, class,
 * section and job ids as String extras. The counts must read one done and none not done, with the
 * member's name listed.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.fanya.ui.HomeworkStudentsActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Who did a job card of a class (a screen nothing opens, started by its intent): done and not done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class JobStudentsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void studentsWhoDidTheJobAndWhoDidNot() {
        // The record is inserted before the screen starts, so the list the screen loads includes
        // it.
        backend.store().insert("cardJobsDone", Store.row("uid", 10001, "cardId", 4302, "time", System.currentTimeMillis()));
        driver.launch();
        driver.signIn("teacher", "teacher123");
        Intent intent = new Intent(driver.app(), HomeworkStudentsActivity.class);
        // All ids are passed as Strings.
        intent.putExtra("courseid", "4001");
        intent.putExtra("clazzid", "4101");
        intent.putExtra("knowledgeid", "4202");
        intent.putExtra("jobid", "4302");
        driver.launch(intent);
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("已做（1）") && texts.contains("未做（0）") && texts.contains("Li Ming"));
    }
}
