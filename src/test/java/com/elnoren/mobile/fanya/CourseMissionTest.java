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
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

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

    /** The menu's thesis opens the course's thesis page for the teacher, named by his puid. */
    @Test
    public void thesisFromTheMenuNamesTheTeacher() {
        openAllMissions();
        driver.click(driver.id("mission_add"));
        driver.clickText("论文");
        WebViewerParams params = driver.current(WebAppViewerActivity.class).getIntent().getParcelableExtra("webViewerParams");
        String puid = com.elnoren.mobile.login.LoginManager.getInstance(driver.app()).getPuid();
        assertTrue(params.getUrl(), params.getUrl().contains("&puid=" + puid + "&"));
    }

    /** A long press on the mission 签到 of 全部活动 opens the sort screen. */
    private MissionEditActivity openSortScreen() {
        openAllMissions();
        android.view.View row = AppDriver.find(driver.current().getWindow().getDecorView(), "签到");
        while (row.getId() != driver.id("item_container")) {
            row = (android.view.View) row.getParent();
        }
        assertTrue(row.performLongClick());
        driver.follow();
        return driver.current(MissionEditActivity.class);
    }

    @Test
    public void longPressOnAMissionOpensTheSortScreen() {
        openSortScreen();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("活动排序", "Week 1", "签到", "投票")));
        assertTrue(AppDriver.find(driver.current().getWindow().getDecorView(), "投票").getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /**
     * On the sort screen 完成 shows once a mission is moved (the list's own moveItem, as a drop does:
     * 投票 above 签到); it keeps the new order, in which 全部活动 lists the missions when it opens again.
     */
    @Test
    public void newMissionOrderIsKept() {
        MissionEditActivity sort = openSortScreen();
        assertFalse(driver.onScreen("btnRight"));
        ((DragSortListView) sort.findViewById(driver.id("list_view"))).moveItem(2, 1);
        driver.click(driver.id("btnRight"));
        assertTrue(sort.isFinishing());
        driver.back();
        driver.click(driver.view(driver.id("btnRight")));
        driver.clickText("全部活动");
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.indexOf("投票") < texts.indexOf("签到"));
    }
}
