package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.BackendServer;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.aphone.ui.courselist.TeacherClassActivity;
import com.elnoren.fanya.aphone.ui.discuss.DiscussDetailActivity;
import com.elnoren.fanya.aphone.ui.discuss.DiscussNewActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A class's discussion: the teacher's class opened from his classes, a topic read and replied to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CourseDiscussTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void topicReadAndRepliedTo() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.launch(new Intent(driver.app(), TeacherClassActivity.class));
        driver.clickText("Class 1");
        driver.current(CourseKnowledgeActivity.class);
        driver.clickText("Which Tang poet do you like best?");
        driver.current(DiscussDetailActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Mine is Du Fu."));

        driver.click(driver.id("btn_reply"));
        driver.type(driver.id("et_reply"), "Li Bai, for his moon.");
        driver.click(driver.id("btn_reply_send"));
        Map<String, Object> reply = backend.store().find("courseDiscussReplies", "content", "Li Bai, for his moon.");
        assertEquals("10002", String.valueOf(reply.get("creatorUid")));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Li Bai, for his moon."));
    }

    /** His classes opened while the network is down list none, and the screen stays. */
    @Test
    public void classesOpenedOffline() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        BackendServer.stop();
        driver.launch(new Intent(driver.app(), TeacherClassActivity.class));
        driver.current(TeacherClassActivity.class);
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Class 1"));
    }

    /** A topic opened after the network went down shows the topic, and the screen stays. */
    @Test
    public void topicOpenedOffline() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.launch(new Intent(driver.app(), TeacherClassActivity.class));
        driver.clickText("Class 1");
        BackendServer.stop();
        driver.clickText("Which Tang poet do you like best?");
        driver.current(DiscussDetailActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Mine is Du Fu."));
    }

    /** A new topic written on the new discussion screen is posted to the class and listed. */
    @Test
    public void topicIsPosted() {
        CourseSteps.schoolLogin(driver, "teacher", "teacher123", "teacher123");
        driver.launch(new Intent(driver.app(), TeacherClassActivity.class));
        driver.clickText("Class 1");
        driver.click(driver.id("btn_new_discuss"));
        driver.current(DiscussNewActivity.class);
        driver.type(driver.id("subject"), "Poems for Friday");
        driver.type(driver.id("content"), "Bring one poem of Wang Wei.");
        driver.clickText("发布");
        Map<String, Object> topic = backend.store().find("courseDiscussions", "title", "Poems for Friday");
        assertEquals("Bring one poem of Wang Wei.", topic.get("content"));
        assertEquals("4101", String.valueOf(topic.get("clazzId")));
        driver.current(CourseKnowledgeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Poems for Friday"));
    }
}
