/*
 * Robolectric tests that sign in as the student and drive the messages tab through a ChatFlow
 * against the server that BackendRule sets up. Each test seeds data first, with flow.sendAs or the
 * group and reply helpers on the server side. It then taps rows and menu labels and checks what
 * flow.driver shows: row order after a pin, badges on the 系统消息 folder's rows, screens and extras
 * opened, search results and stored folder items. The private unread helper reads one row's badge
 * and is shared by the two reply-count tests.
 */
package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.GroupMyTopicsTest;
import com.elnoren.mobile.group.ui.AtMeActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversation list, its pins and folders, the kinds of messages, search, my group chats. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    /**
     * A fresh backend for each test; filesAChatInAFolder also reads its store directly to check
     * what a move saved.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new test object for each test method, so each test gets its own flow and
     * driver state.
     */
    private final ChatFlow flow = new ChatFlow();

    @Test
    public void listsKindsOfMessagesAndPinsAChat() throws Exception {
        // Wang Fang's message is sent after Alice's, so the check below expects the list newest
        // first until a pin changes that.
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        flow.sendAs("10002", "10001", false, "Homework is due");
        List<String> texts = flow.driver.visibleTexts();
        assertTrue(texts.indexOf("Wang Fang") < texts.indexOf("Alice Chen"));

        android.view.View row = flow.row("Alice Chen");
        // The pin action is looked up by its label inside Alice's row only, so that no other row's
        // action of the same label is clicked.
        flow.driver.click(AppDriver.find(row, "置顶"));
        texts = flow.driver.visibleTexts();
        // Once pinned, the older chat ranks above the newer unpinned one.
        assertTrue(texts.indexOf("Alice Chen") < texts.indexOf("Wang Fang"));

        // the merged row of the kinds of messages: each kind with its latest
        flow.tapRow("系统消息");
        texts = flow.driver.visibleTexts();
        // This system message is not sent in this test, so it has to come from what the backend
        // holds for the student.
        assertTrue(texts.contains("Course Calculus starts Monday"));
        // its system messages row opens them merged
        flow.tapRow("Course Calculus starts Monday");
        // The visible texts serve as the failure message, so a failure shows what was on screen.
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("Welcome to Elnoren"));
    }

    /**
     * @我的, in the messages tab's 系统消息 folder, counts the replies to the user that it lists: opened,
     * they count as read and the tab's reload of the counts keeps its badge cleared; a new reply raises it.
     */
    @Test
    public void atMeCountsTheRepliesItListsUntilOpened() throws Exception {
        // The reply is seeded before sign-in, so the counts loaded with the tab already include
        // it.
        GroupMyTopicsTest.reply(10002, 3702, "See the reading list");
        flow.messagesTab("student", "student123");
        flow.tapRow("系统消息");
        assertEquals("1", unread("@我的"));
        flow.tapRow("@我的");
        flow.driver.current(AtMeActivity.class);
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("See the reading list"));
        // Two backs leave the @我的 list and the folder, and reopening the folder makes the tab load
        // the counts again.
        flow.driver.back();
        flow.driver.back();
        flow.tapRow("系统消息");
        // Null means the badge is hidden, not that it shows zero.
        assertNull(unread("@我的"));
        // This reply comes while the folder is open, so the badge stays cleared until the back and
        // reopen below reload the counts.
        GroupMyTopicsTest.reply(10002, 3702, "Read chapter two too");
        flow.driver.back();
        flow.tapRow("系统消息");
        assertEquals("1", unread("@我的"));
    }

    /**
     * 回复我的, beside it, counts the same replies, which its list shows: opened, they count as read,
     * and back in the folder neither row counts them.
     */
    @Test
    public void replyMeCountsTheRepliesItListsUntilOpened() throws Exception {
        GroupMyTopicsTest.reply(10002, 3702, "See the reading list");
        flow.messagesTab("student", "student123");
        flow.tapRow("系统消息");
        assertEquals("1", unread("回复我的"));
        flow.tapRow("回复我的");
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("See the reading list"));
        // Only one back here, so the checks read the folder as it stands after the list was opened
        // and show that reading one row cleared both.
        flow.driver.back();
        assertNull(unread("回复我的"));
        assertNull(unread("@我的"));
    }

    /** The unread count on the row of the kind in the folder shown, or null when it shows none. */
    private String unread(String kind) {
        android.view.View row = flow.row(kind);
        android.widget.TextView unread = (android.widget.TextView) row.findViewById(flow.driver.id("tv_conversation_unread"));
        // A hidden badge yields null instead of its leftover text, so a cleared count is told
        // apart from a shown one.
        return unread.getVisibility() == android.view.View.VISIBLE ? unread.getText().toString() : null;
    }

    /** A group message that names the user with @, come while he was away, marks the group chat's row. */
    @Test
    public void aMentionWhileAwayMarksTheGroupChatsRow() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001", "10003"}, 0);
        flow.messagesTab("student", "student123");
        com.easemob.chat.EMMessage message = com.easemob.chat.EMMessage.createSendMessage(com.easemob.chat.EMMessage.Type.TXT);
        message.addBody(new com.easemob.chat.TextMessageBody("@Li Ming bring the lab notes"));
        // The atToInfo attribute names uid 10001, the user signed in as student, beside the @ in
        // the text body.
        message.setAttribute("atToInfo", "[{\"uid\":\"10001\",\"name\":\"Li Ming\"}]");
        // True marks the send as going to the group's id rather than to a user.
        flow.sendAs("10002", group.getGroupId(), true, message);
        // Opening the tab again without credentials makes the list reload and pick up the group
        // row.
        flow.messagesTab();
        android.widget.TextView content = (android.widget.TextView) flow.row("Physics club")
                .findViewById(flow.driver.id("tv_conversation_content"));
        // The check is on the start of the row's content only, so whatever message text follows
        // the mark is allowed.
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("[有人@我]"));
    }

    @Test
    public void opensMyGroupChats() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001"}, 0);
        flow.messagesTab("student", "student123");
        flow.tap("+");
        flow.tap("联系人");
        flow.tap("我的群聊");
        Activity chat = flow.tapRow("Physics club");
        assertTrue(chat instanceof ChattingActivity);
        // The chat that opens is keyed by the group's id, passed in the imGroupName extra.
        assertEquals(group.getGroupId(), chat.getIntent().getStringExtra("imGroupName"));
    }

    @Test
    public void searchesChatsAndPeople() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        flow.tap("找人");
        flow.driver.type(flow.driver.id("edit_keyword"), "Alice");
        flow.driver.follow();
        assertTrue(flow.driver.visibleTexts().contains("Alice Chen"));
        // a person with no chat yet is found among the users
        flow.driver.type(flow.driver.id("edit_keyword"), "Wang");
        flow.driver.follow();
        assertTrue(flow.driver.visibleTexts().contains("Wang Fang"));
    }

    @Test
    public void filesAChatInAFolder() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        flow.tap("+");
        flow.tap("新建文件夹");
        flow.driver.type(flow.driver.id("et_folder_name"), "Friends");
        flow.tap("保存");
        android.view.View row = flow.row("Alice Chen");
        flow.driver.click(AppDriver.find(row, "移动"));
        // This first tap chooses the move's target folder; the second one below opens the folder.
        flow.tapRow("Friends");
        assertFalse(flow.driver.visibleTexts().contains("Alice Chen"));
        // Exactly one folder item is saved for the one chat moved.
        assertEquals(1, backend.store().findAll("chatFolderItems", null, null).size());
        flow.tapRow("Friends");
        assertTrue(flow.driver.visibleTexts().contains("Alice Chen"));
    }
}
