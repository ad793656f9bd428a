package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.ImGroupQRCodeActivity;
import com.elnoren.mobile.fanya.CourseSteps;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.live.LiveActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMServer;
import com.easemob.chat.TextMessageBody;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group chat created from people typed in, its info (rename, QR code, members added and removed, mute all, dissolve, quit, do-not-disturb, clear history), a one-to-one chat's info (clear history), joining by its code; and the lives of a group chat, a course's class chat with its info and members. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final ChatFlow flow = new ChatFlow();

    @Test
    public void createsGroupChatAndRenamesIt() throws Exception {
        flow.messagesTab("student", "student123");
        flow.tap("+");
        flow.tap("发起聊天");
        for (String name : new String[] {"alice", "teacher"}) {
            flow.driver.type(flow.driver.id("phone_or_email"), name + "@school.example");
            flow.driver.type(flow.driver.id("add_name"), name);
            flow.driver.click(flow.driver.id("img_add"));
        }
        flow.driver.click(flow.driver.id("btnRight"));
        // two people: the group chat's name is asked for
        android.app.Dialog named = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.find(named.getWindow().getDecorView(), android.widget.EditText.class).setText("Study pals");
        flow.tap("确定");
        flow.driver.type(flow.driver.id("et_message"), "Welcome all");
        flow.driver.click(flow.driver.id("chatting_send_btn"));
        List<Map<String, Object>> created = backend.store().findAll("chatGroups", null, null);
        assertEquals(1, created.size());
        String groupId = String.valueOf(created.get(0).get("id"));
        assertEquals("Study pals", EMServer.group(groupId).getGroupName());
        assertEquals(Arrays.asList("10001", "10003", "10002"), EMServer.group(groupId).getMembers());
        assertEquals("Welcome all", ((TextMessageBody) flow.messagesOf("10002", groupId).get(0).getBody()).getMessage());

        flow.tap("聊天信息");
        flow.driver.click(flow.driver.id("rlGroupName"));
        flow.driver.type(flow.driver.id("et_group_name"), "Reading circle");
        flow.tap("保存");
        assertEquals("Reading circle", EMServer.group(groupId).getGroupName());
        assertTrue(flow.driver.visibleTexts().contains("Reading circle"));

        // the owner switches the group's QR code on: it shows with its invite code
        flow.driver.view(flow.driver.id("cbGroupQRCode")).performClick(); // a switch toggles with no click listener
        flow.driver.follow();
        assertTrue(EMServer.group(groupId).getDescription().contains("\"showQRCode\":1"));
        assertEquals(android.view.View.VISIBLE, flow.driver.view(flow.driver.id("vgGroupQRCodeDetail")).getVisibility());
        Object code = backend.store().find("chatGroups", "id", groupId).get("inviteCode");
        assertTrue(flow.driver.visibleTexts().toString().contains(String.valueOf(code)));
        // a settings-only update leaves the name; the code shows until when it is valid
        assertEquals("Reading circle", EMServer.group(groupId).getGroupName());
        Object expiry = backend.store().find("chatGroups", "id", groupId).get("expireTime");
        assertTrue(flow.driver.visibleTexts().contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(expiry)));

        // a tap on the code opens the group chat's QR screen: its code is the form the home tab's scan reads
        flow.driver.click(flow.driver.id("ivGroupQRCode"));
        flow.driver.current(ImGroupQRCodeActivity.class);
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) flow.driver.view(flow.driver.id("ivQRCode"))).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("appqr://imGroup/" + groupId, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // a long press on the code opens its menu on the screen: 取消 closes it, 保存到手机 saves the code's picture
        flow.driver.view(flow.driver.id("ivQRCode")).performLongClick();
        android.widget.PopupWindow menu = shadowOf(flow.driver.app()).getLatestPopupWindow();
        flow.driver.settle();
        assertTrue(AppDriver.onScreen(menu.getContentView().findViewById(flow.driver.id("btnSave")))
                && AppDriver.onScreen(menu.getContentView().findViewById(flow.driver.id("btnCancel"))));
        flow.tap("取消");
        assertFalse(menu.isShowing());
        flow.driver.view(flow.driver.id("ivQRCode")).performLongClick();
        flow.tap("保存到手机");
        assertEquals("二维码保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        java.io.File[] saved = com.fanzhou.storage.FileManager.getInstance().getDirectory("images").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(qr.getWidth(), android.graphics.BitmapFactory.decodeFile(saved[saved.length - 1].getPath()).getWidth());
    }

    /** A group of another user, and the home tab's scan of the code that its QR screen shows. */
    private EMGroup scanGroupCode() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10003"}, 0);
        flow.driver.launch();
        flow.main = (MainTabActivity) flow.driver.signIn("student", "student123");
        flow.driver.click(flow.driver.id("btnAdd"));
        flow.driver.clickText("扫一扫");
        flow.driver.scan("appqr://imGroup/" + group.getGroupId());
        return group;
    }

    @Test
    public void joinsAGroupChatByItsQrCode() throws Exception {
        EMGroup group = scanGroupCode();
        flow.driver.current(AddImGroupByQRCodeActivity.class);
        assertTrue(flow.driver.visibleTexts().contains("Physics club"));
        Activity chat = flow.tap("加入该群聊");
        assertTrue(EMServer.group(group.getGroupId()).getMembers().contains("10001"));
        assertEquals(group.getGroupId(), chat.getIntent().getStringExtra("imGroupName"));

        // and leaves it from its info: the quit button at the end of the member list
        flow.tap("聊天信息");
        android.widget.ListView members = (android.widget.ListView) flow.driver.view(flow.driver.id("lvGroupUser"));
        members.setSelection(members.getCount() - 1);
        flow.driver.follow();
        flow.driver.click(flow.driver.id("btnQuitGroup"));
        flow.tap("确定");
        assertFalse(EMServer.group(group.getGroupId()).getMembers().contains("10001"));
    }

    @Test
    public void joinsAGroupChatLeftWhileJoining() throws Exception {
        EMGroup group = scanGroupCode();
        // the join waits behind the app's queue of background tasks, held till the user has gone back
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        flow.tap("加入该群聊");
        flow.driver.back();
        hold.countDown();
        Activity chat = flow.driver.follow();
        assertTrue(EMServer.group(group.getGroupId()).getMembers().contains("10001"));
        assertEquals(group.getGroupId(), chat.getIntent().getStringExtra("imGroupName"));
    }

    @Test
    public void silencesAndClearsAGroupChat() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001"}, 0);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "Lab on Monday");
        flow.tapRow("Physics club");
        flow.tap("聊天信息");
        flow.driver.view(flow.driver.id("cbNoDisturbing")).performClick(); // a switch toggles with no click listener
        flow.driver.follow();
        assertTrue(EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled()
                .contains(group.getGroupId()));
        flow.tap("清空聊天记录");
        flow.tap("确定");
        assertFalse(EMChatManager.getInstance().getConversation(group.getGroupId()).getAllMessages()
                .toString().contains("Lab on Monday"));
        flow.driver.back();
        flow.driver.back();

        // in the background, a message of the silenced group makes no notification
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                flow.driver.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) flow.driver.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        flow.sendAs("10002", group.getGroupId(), true, "Bring goggles");
        assertTrue(flow.driver.visibleTexts().contains("Wang Fang:Bring goggles"));
        assertEquals(0, shadowOf((NotificationManager) flow.driver.app()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void memberForwardsTheGroupChatCardFromItsInfo() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001"}, 0);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "Lab on Monday");
        flow.tapRow("Physics club");
        flow.tap("聊天信息");
        flow.tap("群聊说明");
        flow.driver.current(com.elnoren.mobile.forward.ForwardActivity.class);
    }

    @Test
    public void addsAndRemovesAMember() throws Exception {
        EMGroup group = EMServer.createGroup("10001", "Physics club", "", new String[] {"10002"}, 0);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "Lab on Monday");
        flow.tapRow("Physics club");
        flow.tap("聊天信息");
        flow.tap("添加成员");
        flow.driver.type(flow.driver.id("phone_or_email"), "alice@school.example");
        flow.driver.click(flow.driver.id("tv_invite"));
        flow.driver.click(flow.driver.id("btnRight"));
        assertTrue(EMServer.group(group.getGroupId()).getMembers().contains("10003"));

        // the owner takes her out again with her row's delete button, below the group's settings
        android.widget.ListView members = (android.widget.ListView) flow.driver.view(flow.driver.id("lvGroupUser"));
        members.setSelection(members.getCount() - members.getFooterViewsCount() - 1); // the newest member
        flow.driver.follow();
        android.view.View row = AppDriver.find(members, "Alice Chen");
        while (row.getParent() != members) {
            row = (android.view.View) row.getParent();
        }
        flow.driver.click(AppDriver.find(row, "删除"));
        assertFalse(EMServer.group(group.getGroupId()).getMembers().contains("10003"));
        assertTrue(EMServer.group(group.getGroupId()).getMembers().contains("10002"));
    }

    @Test
    public void ownerMutesAllThenDissolvesTheGroupChat() throws Exception {
        EMGroup group = EMServer.createGroup("10001", "Physics club", "", new String[] {"10002"}, 0);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "Lab on Monday");
        Activity chat = flow.tapRow("Physics club");
        flow.tap("聊天信息");
        flow.driver.view(flow.driver.id("cbSilent")).performClick(); // a switch toggles with no click listener
        flow.driver.follow();
        assertTrue(EMServer.group(group.getGroupId()).getDescription().contains("\"silent\":1"));

        android.widget.ListView members = (android.widget.ListView) flow.driver.view(flow.driver.id("lvGroupUser"));
        members.setSelection(members.getCount() - 1);
        flow.driver.follow();
        flow.driver.click(flow.driver.id("btnQuitGroup"));
        flow.tap("确定");
        try {
            EMServer.group(group.getGroupId());
            fail("the group chat is still there");
        } catch (com.easemob.exceptions.EaseMobException gone) {
            // dissolved on the IM server
        }
        assertTrue(chat.isFinishing());
    }

    @Test
    public void clearsAOneToOneChatFromItsInfo() throws Exception {
        flow.messagesTab("student", "student123");
        flow.sendAs("10003", "10001", false, "Hello from Alice");
        Activity chat = flow.tapRow("Hello from Alice");
        flow.tap("聊天信息");
        assertTrue(flow.driver.visibleTexts().containsAll(Arrays.asList("Alice Chen", "加为好友")));
        android.widget.ListView info = (android.widget.ListView) flow.driver.view(flow.driver.id("lvGroupUser"));
        info.setSelection(info.getCount() - 1); // the chat's settings below the people in it
        flow.driver.follow();
        flow.tap("清空聊天记录");
        flow.tap("确定");
        assertTrue(EMChatManager.getInstance().getConversation("10003").getAllMessages().isEmpty());
        assertEquals(chat, flow.driver.back());
        assertFalse(flow.driver.visibleTexts().contains("Hello from Alice"));
    }

    @Test
    public void opensALiveOfAGroupChatFromItsList() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001", "10003"}, 0);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "We are live");
        flow.tapRow("Physics club");
        // the lives on air of the members: Wang Fang's and Alice's
        flow.tap("有2个直播正在进行，点击查看");
        assertTrue(flow.driver.visibleTexts().containsAll(Arrays.asList("Wang Fang", "Alice Chen", "Library tour")));
        flow.tapRow("Library tour");
        if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) {
            flow.tap("确定"); // watching over mobile data is confirmed
        }
        LiveActivity live = flow.driver.current(LiveActivity.class);
        assertTrue(live.getIntent().getStringExtra("liveParams").contains("live-3002"));
    }

    @Test
    public void opensTheClassChatOfACourseWithItsInfoAndMembers() throws Exception {
        String chatId = String.valueOf(backend.store().find("courses", "id", 4001).get("chatId"));
        flow.main = (MainTabActivity) CourseSteps.schoolLogin(flow.driver, "student", "student123", "student123");
        flow.driver.back();
        flow.messagesTab();
        flow.sendAs("10002", chatId, true, "Read the Tang poems");

        Activity chat = flow.tapRow("Chinese Literature");
        assertTrue(chat instanceof CourseChatActivity);
        assertTrue(flow.driver.visibleTexts().contains("Read the Tang poems"));
        assertTrue(flow.driver.visibleTexts().contains("您近期有1个未查看活动，点击查看")); // the vote going on
        flow.tap("Chinese Literature"); // the title opens the class chat's info
        assertTrue(flow.driver.visibleTexts().contains("群成员(2)"));
        flow.driver.back();
        flow.driver.click(flow.driver.id("btnRight"));
        flow.tap("成员"); // the menu's members: the teacher first, then the students further down
        assertTrue(flow.driver.visibleTexts().containsAll(Arrays.asList("群聊成员", "Wang Fang")));
        android.widget.ListView members = AppDriver.find(flow.driver.current().getWindow().getDecorView(), android.widget.ListView.class);
        int student = 0;
        while (!(members.getItemAtPosition(student) instanceof ContactPersonInfo)
                || !"10001".equals(((ContactPersonInfo) members.getItemAtPosition(student)).getUid())) {
            student++;
        }
        members.setSelection(student);
        flow.driver.follow();
        assertTrue(flow.driver.visibleTexts().contains("Li Ming"));
    }
}
