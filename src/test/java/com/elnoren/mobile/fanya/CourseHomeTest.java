/*
 * Checks that a student reaches the course screen from the shelf alone: launch, sign-in on the
 * app's login screen with no school login, CourseSteps.openShelf, then a tap on the course name.
 * The test passes when the student course screen is current and shows that name.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A student's course, opened from the course on the shelf of the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseHomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void studentOpensCourseFromShelf() {
        driver.launch();
        driver.signIn("student", "student123");
        CourseSteps.openShelf(driver);
        driver.clickText("Chinese Literature");
        driver.current(StudentCourseKnowledgeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chinese Literature"));
    }
}
