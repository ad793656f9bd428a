package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM sign-in after the app's, incoming messages, one-to-one chat and its older messages, recall and delete, forwarding, a voice call. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final ChatFlow flow = new ChatFlow();

    @Test
    public void signsInToImAndShowsIncomingMessages() throws Exception {
        flow.messagesTab("student", "student123");
        assertEquals("10001", EMChatManager.getInstance().getCurrentUser());

        flow.sendAs("10003", "10001", false, "Hello from Alice");
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("Hello from Alice"));

        // The app in the background: a message comes as a notification, which opens the chat.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                flow.driver.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) flow.driver.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        flow.sendAs("10003", "10001", false, "Are you there?");
        List<Notification> shown = shadowOf((NotificationManager) flow.driver.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Activity opened = flow.driver.launch(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        if (!(opened instanceof ChattingActivity)) {
            // a start-screen ad was cached: it ends on the main tabs, over the chat
            opened = flow.driver.back();
        }
        assertTrue(opened instanceof ChattingActivity);
        assertTrue(flow.driver.visibleTexts().contains("Are you there?"));
    }

    @Test
    public void sendsTextSmileyImageAndVoice() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        ChattingActivity chat = (ChattingActivity) flow.tapRow("Hello from Alice");
        // the message's row shows the message, not the conversation's id as its tip
        assertFalse(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("10003"));

        flow.driver.type(flow.driver.id("et_message"), "Hi Alice");
        flow.driver.click(flow.driver.id("btn_smilies"));
        android.widget.GridView smileys = (android.widget.GridView) flow.driver.view(flow.driver.id("gv_smiley"));
        smileys.performItemClick(smileys.getChildAt(1), 1, 1);
        flow.driver.click(flow.driver.id("chatting_send_btn"));

        flow.driver.click(flow.driver.id("btn_operation"));
        flow.tap("图片");
        File picture = new File(chat.getCacheDir(), "desk.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        List<Intent> asked = flow.driver.unresolvedIntents();
        Intent pick = asked.get(asked.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        flow.driver.follow();

        flow.driver.click(flow.driver.id("btn_voice"));
        View talk = flow.driver.view(flow.driver.id("btn_voice_record"));
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        java.lang.reflect.Field recorderField = ChattingActivity.class.getDeclaredField("voiceRecorder");
        recorderField.setAccessible(true);
        String voicePath = ((com.easemob.util.VoiceRecorder) recorderField.get(chat)).getVoiceFilePath();
        try (FileOutputStream out = new FileOutputStream(voicePath)) {
            out.write("#!AMR\n".getBytes());
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        flow.driver.follow();

        flow.driver.back();
        assertTrue(flow.driver.visibleTexts().contains("[语音]"));
        List<EMMessage> got = flow.messagesOf("10003", "10001");
        assertEquals(4, got.size());
        assertEquals("[:D]Hi Alice", ((TextMessageBody) got.get(1).getBody()).getMessage());
        assertEquals(EMMessage.Type.IMAGE, got.get(2).getType());
        assertEquals(EMMessage.Type.VOICE, got.get(3).getType());
    }

    @Test
    public void typesOnAfterAPaste() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        flow.tapRow("Hello from Alice");
        android.widget.EditText input = (android.widget.EditText) flow.driver.view(flow.driver.id("et_message"));
        input.setText("Hi ");
        input.setSelection(input.length());
        ((android.content.ClipboardManager) flow.driver.app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "Alice[:D]"));
        input.onTextContextMenuItem(android.R.id.paste);
        // typing goes on at the cursor, after what was pasted
        input.getText().insert(input.getSelectionStart(), "!");
        flow.driver.click(flow.driver.id("chatting_send_btn"));
        List<EMMessage> got = flow.messagesOf("10003", "10001");
        assertEquals("Hi Alice[:D]!", ((TextMessageBody) got.get(got.size() - 1).getBody()).getMessage());
    }

    @Test
    public void recallsAndDeletesMessages() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        flow.tapRow("Hello from Alice");
        flow.driver.type(flow.driver.id("et_message"), "Wrong chat, sorry");
        flow.driver.click(flow.driver.id("chatting_send_btn"));
        flow.longPress("Wrong chat, sorry");
        flow.tap("撤回");
        assertFalse(flow.driver.visibleTexts().contains("Wrong chat, sorry"));
        flow.longPress("Hello from Alice");
        flow.tap("删除");
        flow.tap("删除");
        assertFalse(flow.driver.visibleTexts().contains("Hello from Alice"));
        List<EMMessage> got = flow.messagesOf("10003", "10001");
        assertEquals(1, got.size());
        assertEquals("Hello from Alice", ((TextMessageBody) got.get(0).getBody()).getMessage());
    }

    @Test
    public void forwardsAMessageToAnotherChat() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", "10001", false, "Homework is due");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        flow.tapRow("Hello from Alice");
        flow.longPress("Hello from Alice");
        flow.tap("转发");
        flow.tapRow("Wang Fang");
        flow.tap("确定");
        List<EMMessage> got = flow.messagesOf("10002", "10001");
        assertEquals("Hello from Alice", ((TextMessageBody) got.get(got.size() - 1).getBody()).getMessage());
    }

    @Test
    public void callsByVoiceAndHangsUp() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        ChattingActivity chat = (ChattingActivity) flow.tapRow("Hello from Alice");
        flow.driver.click(flow.driver.id("btn_operation"));
        flow.tap("语音通话");
        assertTrue(flow.driver.current() instanceof com.elnoren.mobile.chat.ui.VoiceCallActivity);
        assertTrue(flow.driver.visibleTexts().contains("Alice Chen"));
        flow.driver.click(flow.driver.id("btn_hangup_call"));
        assertEquals(chat, flow.driver.current());
    }
    @Test
    public void showsOlderMessagesOnAPull() throws Exception {
        flow.messagesTab("student", "student123");
        for (int i = 1; i <= 25; i++) {
            flow.sendAs("10003", "10001", false, "Note " + i);
        }
        ChattingActivity chat = (ChattingActivity) flow.tapRow("Note 25");
        android.widget.ListView list = (android.widget.ListView) flow.driver.view(flow.driver.id("lv_chat_record"));
        assertEquals("Note 6", textAt(list, list.getHeaderViewsCount()));

        // a pull down at the top of the list shows the page before
        list.setSelection(0);
        flow.driver.follow();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 1200; y += 190) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 50, 1200, 0));
        flow.driver.follow();
        assertEquals("Note 1", textAt(list, list.getHeaderViewsCount()));
        assertEquals(chat, flow.driver.current());
    }

    private static String textAt(android.widget.ListView list, int position) {
        EMMessage message = ((ChatMessageHolder) list.getItemAtPosition(position)).message;
        return ((TextMessageBody) message.getBody()).getMessage();
    }
}
