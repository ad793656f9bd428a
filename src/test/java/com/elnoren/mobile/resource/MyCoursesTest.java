/*
 * Exercises the student's course list reached from the shelf, removing a course and moving one
 * into a folder. It also opens the course market directly by intent and checks that its menu
 * reaches the sorter. Row actions are found inside the row that shows the course name, so the same
 * option ids in other rows are never tapped.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My courses, from the shelf: the courses I learn listed, one removed from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MyCoursesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void myCoursesListedAndOneRemoved() {
        // myShelf signs in and opens the shelf; "我的课程" is then found in the shelf or in a dialog
        // over it.
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "我的课程");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(
                java.util.Arrays.asList("Chinese Literature", "Calculus")));

        // tv_option3 inside the Calculus row is the remove action; after the confirm, the server
        // records courseId 4002 for user 10001 and the row leaves the list.
        driver.click(ResourceTesting.row(driver, "Calculus").findViewById(driver.id("tv_option3")));
        ResourceTesting.clickText(driver, "确定");
        assertEquals("4002", backend.store().find("removedCourses", "uid", "10001").get("courseId"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Calculus"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chinese Literature"));
    }

    @Test
    public void aCourseIsMovedIntoAFolder() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "我的课程");
        // tv_option2 starts the move. After the confirm, "Reading" is picked from the folder list
        // and "移到此处" drops the course there.
        driver.click(ResourceTesting.row(driver, "Calculus").findViewById(driver.id("tv_option2")));
        ResourceTesting.clickText(driver, "确定");
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "移到此处");
        // the folder moved into stays open, holding the course; the top level no longer does
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(java.util.Arrays.asList("Reading", "Calculus")));
        // Back at the top level, Calculus must be gone while the unmoved course stays.
        ResourceTesting.clickText(driver, "返回");
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Calculus"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chinese Literature"));
    }

    /** The course market (ResCourseActivity, which no screen opens: started by its intent): its add button's menu opens the course sorter. */
    @Test
    public void marketMenuOpensTheCourseSorter() {
        driver.launch();
        driver.signIn("student", "student123");
        // The market is launched after sign-in, with an explicit intent built from the app
        // context.
        driver.launch(new Intent(driver.app(), ResCourseActivity.class));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(
                java.util.Arrays.asList("我的课程", "课程广场", "Chinese Literature")));
        // btnRight is the market's add button, and "排序" is an entry of the menu it opens.
        driver.click(driver.id("btnRight"));
        driver.clickText("排序");
        // The result is unused; the call only asks the driver for the front activity as
        // CourseListEditorActivity.
        driver.current(CourseListEditorActivity.class);
    }
}
