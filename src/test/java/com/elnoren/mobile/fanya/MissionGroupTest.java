/*
 * The teacher opens the course, goes to 分组, sees Week 1, creates Week 2 through 新建分组 and btnRight,
 * then taps Week 2 to move the mission into it. The test checks that the mission's planId in the
 * store is the new group's id and that the course screen is back on top.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.ui.MissonGroupActivity;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A mission moved into a new group made from the course's mission groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MissionGroupTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void missionMovedToNewGroup() {
        TeacherCourseTest.openCourse(driver);
        driver.clickText("分组");
        driver.current(MissonGroupActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Week 1"));
        driver.clickText("新建分组");
        driver.type(driver.id("et_name"), "Week 2");
        driver.click(driver.id("btnRight"));
        driver.clickText("Week 2");
        Map<String, Object> group = backend.store().find("missionGroups", "name", "Week 2");
        // The group id is turned into a String because planId is compared as stored, as a String.
        assertEquals(String.valueOf(group.get("id")),
                backend.store().find("missions", "title", "Favourite poet").get("planId"));
        driver.current(TeacherCourseActivity.class);
    }
}
