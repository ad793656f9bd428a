package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.fanya.ui.CourseMissionActivity;
import com.elnoren.mobile.fanya.ui.MissionEditActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** All the missions of a teacher's course, opened from its manage menu: listed, one deleted, one added. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseMissionTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    private void openAllMissions() {
        TeacherCourseTest.openCourse(driver);
        driver.click(driver.view(driver.id("btnRight")));
        driver.clickText("全部活动");
        driver.current(CourseMissionActivity.class);
    }

    @Test
    public void missionListedAndDeleted() {
        openAllMissions();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("Week 1", "签到", "投票")));
        driver.clickText("删除");
        driver.clickText("确定");
        assertNull(backend.store().find("missions", "title", "Sign in for Monday"));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("签到"));
    }

    @Test
    public void missionAddedFromTheMenu() {
        openAllMissions();
        driver.click(driver.id("mission_add"));
        driver.clickText("抢答");
        WebViewerParams params = driver.current(WebAppViewerActivity.class).getIntent().getParcelableExtra("webViewerParams");
        assertTrue(params.getUrl(), params.getUrl().contains("courseid=4001"));
    }

    @Test
    public void longPressOnAMissionOpensTheSortScreen() {
        openAllMissions();
        android.view.View row = AppDriver.find(driver.current().getWindow().getDecorView(), "签到");
        while (row.getId() != driver.id("item_container")) {
            row = (android.view.View) row.getParent();
        }
        assertTrue(row.performLongClick());
        driver.follow();
        driver.current(MissionEditActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("活动排序", "Week 1", "签到", "投票")));
        assertTrue(AppDriver.find(driver.current().getWindow().getDecorView(), "投票").getGlobalVisibleRect(new android.graphics.Rect()));
    }
}
