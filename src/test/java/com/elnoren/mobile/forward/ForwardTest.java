/*
 * Tests the forward screen reached from the profile of uid 10003. A card forwarded to a group
 * becomes a topic, to a chat it follows an earlier text, and to the notebook root it becomes a
 * note. Shared out through another app, it closes the screen and moves that option first.
 * forwardCard holds the shared steps of signing in, launching the profile and pressing the right
 * button. Each test then picks a target, confirms, waits for the profile to return and reads the
 * result from the store or the chat manager.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forwarding an item (a person's card from the profile) to groups as a topic, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** Signs in and opens the forward screen of Alice's card from her profile. */
    private void forwardCard() {
        // The first launch starts the app normally so signIn has a screen to act on. The profile
        // is then started by intent with uid 10003.
        driver.launch();
        driver.signIn("student", "student123");
        driver.launch(new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", "10003"));
        driver.click(driver.id("btnRight"));
        driver.current(ForwardActivity.class);
    }

    @Test
    public void cardForwardedToAGroupIsANewTopicThere() throws Exception {
        forwardCard();
        driver.clickText("小组");
        // The group list loads asynchronously, so it is awaited before the group name is tapped.
        driver.await(() -> driver.visibleTexts().contains("Reading Club"));
        // The first group tapped is taken at once.
        driver.clickText("Reading Club");
        driver.current(ForwardToGroupEditorActivity.class);
        driver.type(driver.id("et_content"), "Ask Alice about the book list");
        driver.click(driver.id("btnRight"));
        // Waiting for the profile keeps the store read below after the send has finished.
        driver.await(() -> driver.current() instanceof LoginInfoActivity);

        List<Map<String, Object>> topics = backend.store().findAll("topics", "content", "Ask Alice about the book list");
        assertEquals(1, topics.size());
        // The topic lands in group 3001, and its attachment text contains the forwarded uid 10003.
        assertEquals(3001, topics.get(0).get("groupId"));
        assertTrue(String.valueOf(topics.get(0).get("attachment")), String.valueOf(topics.get(0).get("attachment")).contains("10003"));
    }

    @Test
    public void cardForwardedToAChatIsSentThere() throws Exception {
        // This test skips forwardCard: it first sends a text from the profile's chat, so the
        // conversation with 10003 is listed under "消息" when forwarding.
        driver.launch();
        driver.signIn("student", "student123");
        driver.launch(new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", "10003"));
        driver.click(driver.id("btnStartIM"));
        driver.type(driver.id("et_message"), "Hi Alice");
        driver.click(driver.id("chatting_send_btn"));
        driver.back();
        driver.current(LoginInfoActivity.class);
        driver.click(driver.id("btnRight"));
        driver.clickText("消息");
        driver.await(() -> driver.visibleTexts().contains("Alice Chen"));
        driver.clickText("Alice Chen");
        driver.clickText("确定");
        driver.await(() -> driver.current() instanceof LoginInfoActivity);

        // The conversation keyed by 10003 holds two messages in order: the typed text, then the
        // card. The card's attachment attribute falls back to "" when it is absent.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("10003").getAllMessages();
        assertEquals(2, sent.size());
        assertEquals("Hi Alice", ((TextMessageBody) sent.get(0).getBody()).getMessage());
        String card = sent.get(1).getStringAttribute("attachment", "");
        assertTrue(card, card.contains("10003"));
    }

    @Test
    public void cardForwardedToTheNotebooksRootIsANewNote() throws Exception {
        forwardCard();
        driver.clickText("笔记");
        driver.clickText("根目录");
        driver.current(ForwardToNotebookEditorActivity.class);
        driver.type(driver.id("et_title"), "Alice");
        driver.click(driver.id("btnRight"));
        driver.await(() -> driver.current() instanceof LoginInfoActivity);

        Map<String, Object> note = backend.store().find("notes", "title", "Alice");
        // Choosing "根目录" stores an empty notebookCid, and the note belongs to the signed-in
        // student, uid 10001.
        assertEquals("", note.get("notebookCid"));
        assertEquals(10001, note.get("uid"));
        assertTrue(String.valueOf(note.get("attachments")), String.valueOf(note.get("attachments")).contains("10003"));
    }

    @Test
    public void cardSharedOutToAnAppThatTakesText() throws Exception {
        // an app that takes shared text is on the phone
        ResolveInfo app = new ResolveInfo();
        // Registered for ACTION_SEND with type text/plain, this resolve info puts a text-taking
        // app on the share list.
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.share";
        app.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(driver.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        forwardCard();
        ForwardActivity forward = driver.current(ForwardActivity.class);
        // The share option starts a chooser intent that nothing resolves in the test, so it is
        // read back from unresolvedIntents.
        driver.clickText("QQ");

        // The latest unresolved intent is the chooser, and the ACTION_SEND intent it wraps is
        // carried in its EXTRA_INTENT.
        Intent chooser = driver.unresolvedIntents().get(driver.unresolvedIntents().size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("个人信息", send.getStringExtra(Intent.EXTRA_TEXT));
        // the app shared it: the forward screen closes, and offers the app first next time
        shadowOf(forward).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertTrue(forward.isFinishing());
        // follow() lets the finish take effect, so the profile becomes the current screen again.
        driver.follow();
        driver.current(LoginInfoActivity.class);
        driver.click(driver.id("btnRight"));
        List<String> options = driver.visibleTexts();
        assertTrue(options.toString(), options.indexOf("QQ") < options.indexOf("消息"));
    }
}
