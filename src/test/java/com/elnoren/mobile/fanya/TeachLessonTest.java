package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.ui.TeachLessonListActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The lesson plans and teaching classes of a course, from its manage menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TeachLessonTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void lessonsAndTeachingClassesListed() {
        TeacherCourseTest.openCourse(driver);
        driver.click(driver.view(driver.id("btnRight")));
        driver.clickText("课程目录");
        driver.current(TeachLessonListActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(
                Arrays.asList("Tang poetry", "Monday morning class")));
        driver.tap(driver.view(driver.id("rbtnRight")));
        assertEquals(1, ((ViewPager) driver.view(driver.id("vp_lesson"))).getCurrentItem());
    }

    /** A lesson's swipe menu 删除, confirmed, deletes it on the server and drops it from the list. */
    @Test
    public void lessonDeleted() {
        TeacherCourseTest.openCourse(driver);
        driver.click(driver.view(driver.id("btnRight")));
        driver.clickText("课程目录");
        View row = AppDriver.find(driver.current().getWindow().getDecorView(), "Tang poetry");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        driver.click(AppDriver.find(row, "删除"));
        driver.clickText("确定");
        assertNull(backend.store().find("lessons", "name", "Tang poetry"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Tang poetry"));
    }
}
