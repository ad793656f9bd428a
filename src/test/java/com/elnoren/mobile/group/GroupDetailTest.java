package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.branch.TopicListActivity;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;
import com.elnoren.mobile.group.ui.TopicListInFolderActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group opened from the groups tab (or the course code), and its topics moderated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupDetailTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    private Map<String, Object> topic(int id) {
        return backend.store().find("topics", "id", id);
    }

    private void longPressAndPick(String title, String action) {
        steps.row("lvTopic", title).performLongClick();
        steps.driver.clickText(action);
    }

    @Test
    public void groupShowsTopicsFolderAnnouncementAndChat() {
        backend.store().find("groups", "id", 3001).put("announcementUrl", "http://mc.m.portal.example/notice.html");
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        steps.driver.current(TopicListActivity.class);
        assertTrue(steps.shows("Book list for March"));
        assertTrue(steps.shows("My review of the first novel"));

        steps.driver.clickText("公告");
        steps.driver.current(WebAppViewerActivity.class);
        steps.driver.back();
        steps.driver.clickText("Reviews");
        steps.driver.current(TopicListInFolderActivity.class);
        steps.driver.back();
        steps.driver.clickText("群聊");
        steps.driver.clickText("添加成员");
        steps.driver.current(ChattingActivity.class);
        assertTrue(backend.store().find("groups", "id", 3001).get("groupChatId") != null);
    }

    @Test
    public void topicsArePinnedHighlightedDimmedMovedPraisedAndDeleted() {
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");

        longPressAndPick("Book list for March", "置顶");
        assertEquals(1, topic(3701).get("top"));
        assertTrue(steps.shows("置顶"));
        longPressAndPick("My review of the first novel", "加精");
        assertEquals(1, topic(3702).get("choice"));
        assertTrue(steps.shows("精"));
        longPressAndPick("My review of the first novel", "取消加精");
        assertEquals(0, topic(3702).get("choice"));
        longPressAndPick("My review of the first novel", "移动");
        steps.driver.clickText("Reviews");
        assertEquals("3601", String.valueOf(topic(3702).get("folderId")));
        assertFalse(steps.shows("My review of the first novel"));

        steps.tapIn(steps.row("lvTopic", "Three novels and a play."), "rlPraise");
        assertEquals(1, ((List<?>) topic(3701).get("praises")).size());
        steps.row("lvTopic", "Three novels and a play.").performLongClick();
        steps.driver.clickText("删除");
        assertNull(topic(3701));
        assertFalse(steps.shows("Three novels and a play."));
    }

    @Test
    public void renamedAdminOnlyFolderStaysAdminOnly() {
        Map<String, Object> folder = backend.store().find("topicFolders", "id", 3601);
        folder.put("accessType", 2);
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        longPressAndPick("Reviews", "编辑");
        GroupAdminTest.editText(steps.driver.current(TopicCreateFolderActivity.class).getWindow().getDecorView())
                .setText("Reviews 2025");
        steps.driver.clickText("保存");
        assertEquals("Reviews 2025", folder.get("name"));
        assertEquals(2, folder.get("accessType"));
        longPressAndPick("Reviews 2025", "编辑");
        steps.driver.tap((TextView) steps.driver.view(steps.driver.id("rbPublic")), 0);
        steps.driver.clickText("保存");
        assertEquals(1, folder.get("accessType"));
        longPressAndPick("Reviews 2025", "编辑");
        steps.driver.clickText("保存");
        assertEquals(1, folder.get("accessType"));
    }

    @Test
    public void courseCodeOpensTheGroupHome() {
        steps.openGroupsTab("student", "student123");
        AphoneSession.getInstance().openDiscuss(steps.driver.current(), "bbs3001");
        steps.driver.follow();
        steps.driver.current(TopicListActivity.class);
        assertTrue(steps.shows("Book list for March"));
    }
}
