package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.branch.GroupSelectorActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.PraiseUserActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicReplyEditorActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 11, jobs 1 to 3 and 11: a topic written in a group, read, praised, replied to and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupTopicTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    @Test
    public void memberWritesATopicThatTheGroupLists() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.click(steps.driver.id("btnRight2"));
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Reading week plan");
        steps.driver.type(steps.driver.id("etContent"), "Two chapters a day.");
        steps.driver.click(steps.driver.id("tvSend"));

        Map<String, Object> topic = backend.store().find("topics", "title", "Reading week plan");
        assertNotNull(topic);
        assertEquals("Two chapters a day.", topic.get("content"));
        assertEquals(3001, ((Number) topic.get("groupId")).intValue());
        assertTrue(steps.shows("Reading week plan"));
    }

    @Test
    public void topicCarriesAGroupPickedInTheSelector() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.click(steps.driver.id("btnRight2"));
        steps.driver.click(steps.driver.id("btnOperaPanel"));
        steps.driver.clickText("群组");
        steps.driver.current(GroupSelectorActivity.class);
        steps.driver.clickText("Study");
        steps.driver.clickText("Math Study");
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Join our maths group");
        steps.driver.click(steps.driver.id("tvSend"));

        Map<String, Object> topic = backend.store().find("topics", "title", "Join our maths group");
        assertTrue(String.valueOf(topic.get("attachment")), String.valueOf(topic.get("attachment")).contains("Math Study"));
    }

    @Test
    public void topicIsReadPraisedAndRepliedTo() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        steps.driver.current(TopicBodyActivity.class);
        assertTrue(steps.shows("Three novels and a play."));
        assertTrue(steps.shows("阅读1"));

        steps.driver.clickText("赞");
        assertTrue(((List<?>) backend.store().find("topics", "id", 3701).get("praises")).contains("10001"));
        assertTrue(steps.shows("已赞"));
        steps.driver.clickText("觉得很赞");
        steps.driver.current(PraiseUserActivity.class);
        assertTrue(steps.shows("Li Ming"));
        steps.driver.back();

        steps.driver.click(steps.driver.id("etReplyText"));
        steps.driver.current(TopicReplyEditorActivity.class);
        steps.driver.type(steps.driver.id("etReplyText"), "Count me in.");
        steps.driver.click(steps.driver.id("btnSubmit"));
        steps.driver.current(TopicBodyActivity.class);
        assertEquals("Count me in.", backend.store().find("topicReplies", "topicId", 3701).get("content"));
        assertTrue(steps.shows("Count me in."));
        assertTrue(steps.shows("1条回复"));

        steps.tapIn(steps.row("lvTopic", "Count me in."), "btnPraise");
        assertEquals(1, ((List<?>) backend.store().find("topicReplies", "topicId", 3701).get("praises")).size());
    }

    /** The editor's saved text shows on the topic page and, back, in the group's list. */
    @Test
    public void editedTopicShowsItsNewText() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("My review of the first novel");
        steps.row("lvTopic", "My review of the first novel").findViewById(steps.driver.id("tvTitle")).performLongClick();
        steps.driver.clickText("编辑");
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "My review, revised");
        steps.driver.click(steps.driver.id("tvSend"));
        steps.driver.current(TopicBodyActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("My review, revised"));
        steps.driver.back();
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("My review, revised"));
    }

    @Test
    public void topicIsReported() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        steps.row("lvTopic", "Book list for March").findViewById(steps.driver.id("tvTitle")).performLongClick();
        steps.driver.clickText("举报");
        steps.driver.current(GroupReportActivity.class);
        steps.driver.clickText("广告骚扰");
        steps.driver.click(steps.driver.id("btnRight"));

        Map<String, Object> report = backend.store().find("reports", "type", "topic");
        assertNotNull(report);
        assertEquals(3701, report.get("sourceId"));
        assertEquals(3, report.get("reportType"));
    }
}
