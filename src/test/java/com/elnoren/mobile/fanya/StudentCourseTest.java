/*
 * Tests a student's course home and what it opens. openCourse signs in on the app's login screen
 * and opens the course from my courses on the shelf. Each test then checks the screen together
 * with the backend store, such as the logged visit, the card records and the course site's pages.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.common.utils.DateUtil;
import com.android.common.utils.HttpUtil;
import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.aphone.ui.user.LoginActivity;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.group.branch.TopicListActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * A student's course: signed in on the app's login screen, the course opened from my courses on
 * his shelf; the course site takes that sign-in (the school login is for my classes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StudentCourseTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    private void openCourse() {
        CourseSteps.openMyCourse(driver, "student", "student123", "Chinese Literature");
        driver.current(StudentCourseKnowledgeActivity.class);
    }

    /** A wrong school password keeps the school login of my classes open, with no school user kept. */
    @Test
    public void wrongSchoolPasswordRefused() {
        CourseSteps.schoolLogin(driver, "student", "student123", "wrong");
        // A refused school password leaves the login screen current.
        driver.current(LoginActivity.class);
        assertFalse(AvatarUrlBuilder.isLoggedIn(driver.app()));
    }

    /**
     * The course home shows the class's started missions, each with the time it started, and its
     * chapters on the chapters tab; the visit is logged.
     */
    @Test
    public void courseHomeShowsChaptersAndMissions() {
        openCourse();
        // startTime is stored as a Long. DateUtil.format turns it into the same text that the
        // course home shows next to the mission.
        long started = (Long) backend.store().find("missions", "title", "Favourite poet").get("startTime");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(
                Arrays.asList("Favourite poet", DateUtil.format(started))));
        // The mission that has not started must not be listed.
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Sign in for Monday"));
        // Opening the course logs a visit whose uid and classId are stored as Strings.
        assertEquals("4101", backend.store().find("courseVisits", "uid", "10001").get("classId"));
        // tv_lesson switches the home to its chapters tab.
        driver.click(driver.id("tv_lesson"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Poetry of the Tang"));
    }

    /** The course home's discussion entry opens the topics of the class's group, of which he is a member; its class chat opens. */
    @Test
    public void discussionAndClassChatOpen() {
        openCourse();
        driver.click(driver.id("course_discuss_student"));
        driver.current(TopicListActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(
                Arrays.asList("Chinese Literature Class 1", "Reading list for the Tang poets")));
        // The class's teacher and its student are the group's members: the student is in it.
        assertTrue(driver.visibleTexts().contains("成员(2)") && !driver.visibleTexts().contains("加入"));
        driver.back();
        driver.click(driver.id("course_chat_student"));
        driver.current(CourseChatActivity.class);
    }

    /**
     * The course home's classmates, materials and intro entries open the course site's pages of the
     * class's members, the course's cards and its information.
     */
    @Test
    public void classmatesMaterialsAndIntroPagesShowTheClass() {
        openCourse();
        // page is called twice per entry, once for the message and once for the check, so each
        // entry is opened and fetched twice.
        assertTrue(page("course_classmates"), page("course_classmates").contains("<li>Li Ming</li>"));
        assertTrue(page("course_datum"), page("course_datum").contains("<li>1.1 Quiet Night Thoughts</li>"));
        assertTrue(page("course_info"), page("course_info").contains("<li>2 Classical Prose</li>"));
    }

    /** The page an entry of the course home opens, as the course site serves it to the app. */
    private String page(String entry) {
        // The WebView's last loaded URL is read, and back returns to the course home before the
        // fetch, so the next entry's click lands there. HttpUtil.get then fetches that URL, so the
        // test checks the HTML the server sends, not what the WebView renders.
        driver.click(driver.id(entry));
        String url = shadowOf(AppDriver.find(driver.current(FanYaWebAppActivity.class).getWindow().getDecorView(),
                WebView.class)).getLastLoadedUrl();
        driver.back();
        return HttpUtil.get(url, null);
    }

    /** A section opened from the chapters shows its cards as tabs, and the server records the first one read. */
    @Test
    public void chapterShowsItsCards() {
        openCourse();
        driver.click(driver.id("tv_lesson"));
        driver.clickText("Li Bai");
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("1.1 Li Bai") && texts.contains("2 Quiet Night Thoughts"));
        // Opening the section records its first card, 4301, for uid 10001, both stored as Strings.
        assertEquals("10001", backend.store().find("cardRecords", "cardId", "4301").get("uid"));
    }

    /** A section the teacher adds meanwhile shows on the chapters once he is back from reading one. */
    @Test
    public void sectionAddedShowsOnReturn() {
        openCourse();
        driver.click(driver.id("tv_lesson"));
        // The section is inserted after the chapters tab has loaded and before a section is
        // opened. Only a reload on the return can then show it.
        backend.store().insert("courseKnowledge", Store.row("id", 4204, "courseId", 4001, "name", "Du Fu",
                "label", "1.2", "layer", 2, "parentnodeid", "4201", "indexorder", 2));
        driver.clickText("Li Bai");
        driver.back();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Du Fu"));
    }
}
