/*
 * Drives the chat screen through ChatFlow against the backend rule's store and checks red packets
 * end to end: a one-to-one packet that goes out only once paid, a group packet split into a chosen
 * number of shares, and a packet from another member being opened and taken. Each test signs in as
 * the student (uid 10001), seeds the store or the chat server directly, taps through the UI, and
 * then reads the purses, redPackets and redPacketTakes rows and the chat messages. Money in the
 * store is counted in hundredths of the typed amount, so typing 2 gives 200.
 */
package com.elnoren.mobile.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Red packets in chats: sent and paid through the app's payment screen, opened by another. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * JUnit builds a new test instance, and with it a new rule, for each test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The helpers below reach the AppDriver through flow.driver.
     */
    private final ChatFlow flow = new ChatFlow();

    /** The attach panel's 红包 in the open chat: its form, once its limits are loaded. */
    private void openRedPacketForm() {
        flow.driver.click(flow.driver.id("btn_operation"));
        flow.tap("红包");
        // Waits until the loading bar is no longer visible, so nothing is typed into the form
        // before its limits are in.
        flow.driver.await(() -> flow.driver.view(flow.driver.id("pb_red_packet_loading")).getVisibility() != View.VISIBLE);
    }

    /** The form with an amount typed, sent to the payment screen. */
    private void sendRedPacket(String amount) {
        flow.driver.type(flow.driver.id("et_red_packet_amount"), amount);
        // Runs pending work, so the mask's visibility reflects the typed amount before it is
        // checked.
        flow.driver.follow();
        assertEquals(View.GONE, flow.driver.view(flow.driver.id("v_red_packet_send_mask")).getVisibility());
        flow.driver.click(flow.driver.id("btn_red_packet_send"));
        // The payment screen counts as ready once its confirm button is visible.
        flow.driver.await(() -> flow.driver.view(flow.driver.id("btnOk")).getVisibility() == View.VISIBLE);
    }

    @Test
    public void oneToOnePacketGoesOutOnceTheWalletPaysIt() throws Exception {
        flow.messagesTab("student", "student123");
        // A message from 10002 gives the conversation a row to tap.
        flow.sendAs("10002", "10001", false, "Well done today");
        ChattingActivity chat = (ChattingActivity) flow.tapRow("Well done today");

        // an empty wallet is masked; Alipay's stand-in ends unpaid
        openRedPacketForm();
        sendRedPacket("2");
        assertEquals(View.VISIBLE, flow.driver.view(flow.driver.id("vWalletMask")).getVisibility());
        flow.driver.click(flow.driver.id("vg_ali_pay"));
        flow.driver.click(flow.driver.id("btnOk"));
        flow.driver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        flow.driver.back();
        // Only the earlier message is there, because the unpaid packet sent nothing.
        assertEquals(1, flow.messagesOf("10002", "10001").size());

        // the test puts money into the wallet: paid from it, the packet goes out
        backend.store().find("purses", "uid", 10001).put("balance", 500);
        flow.driver.click(flow.driver.id("btn_red_packet_send"));
        flow.driver.await(() -> flow.driver.view(flow.driver.id("btnOk")).getVisibility() == View.VISIBLE);
        flow.driver.click(flow.driver.id("vg_wallet_pay"));
        flow.driver.click(flow.driver.id("btnOk"));
        flow.tap("确定");
        assertEquals(chat, flow.driver.current());
        // 500 less the 200 that the amount 2 came to leaves 300.
        assertEquals(300, backend.store().find("purses", "uid", 10001).get("balance"));
        // the first order stays unpaid; the second packet is paid
        List<Map<String, Object>> packets = backend.store().findAll("redPackets", "uid", 10001);
        // Rows come back in insertion order, so index 0 is the first order, the one paid through
        // vg_ali_pay, which stayed unpaid.
        assertEquals(false, packets.get(0).get("paid"));
        Map<String, Object> packet = packets.get(1);
        assertEquals(true, packet.get("paid"));
        List<EMMessage> got = flow.messagesOf("10002", "10001");
        assertEquals(2, got.size());
        // The packet's id travels inside the message's JSON attachment attribute. The empty
        // default makes contains fail if that attribute is missing.
        assertTrue(got.get(1).getStringAttribute("attachment", "").contains("\"id\":\"" + packet.get("id") + "\""));
    }

    @Test
    public void groupPacketIsSharedOutAmongItsCount() throws Exception {
        // Three members, creator 10002 plus 10001 and 10003, which is the count the form reports.
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001", "10003"}, 0);
        // Funded before the chat opens, so the wallet can cover 300.
        backend.store().find("purses", "uid", 10001).put("balance", 500);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "Lab on Monday");
        flow.tapRow("Physics club");
        openRedPacketForm();
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("本群聊共3人"));
        flow.driver.type(flow.driver.id("et_red_packet_count"), "2");
        sendRedPacket("3");
        flow.driver.click(flow.driver.id("btnOk"));
        flow.tap("确定");

        Map<String, Object> packet = backend.store().find("redPackets", "uid", 10001);
        // Amount 3 became a total of 300, and size is the share count typed at 2.
        assertEquals(Arrays.asList(1, 300, 2, true), Arrays.asList(packet.get("packetType"), packet.get("total"),
                packet.get("size"), packet.get("paid")));
        // Read from the other member's side (10003): that member's last message must carry the
        // packet.
        List<EMMessage> got = flow.messagesOf("10003", group.getGroupId());
        assertTrue(got.get(got.size() - 1).getStringAttribute("attachment", "").contains("\"id\":\"" + packet.get("id") + "\""));
    }

    /** Wang Fang's packet in a group chat, as her phone sends it once paid (kind 1: random shares). */
    private void packetFromTeacher(String groupId, int size, String title) throws Exception {
        // Written into the store already paid, so no payment screen is involved.
        Map<String, Object> packet = backend.store().insert("redPackets", Store.row("uid", 10002, "packetType", 1,
                "total", 300, "size", size, "title", title, "paid", true));
        AttRedPacket att = new AttRedPacket();
        att.setId(String.valueOf(packet.get("id")));
        att.setTitle(title);
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_RED_PACKET);
        attachment.setAtt_red_packet(att);
        // The attachment message is what the row tapped later opens.
        flow.sendAs("10002", groupId, true, MessageSender.createAttachmentMessage(attachment));
    }

    /** The page the web viewer shows, loaded as its browser does. */
    private String webPage() throws Exception {
        // Takes the first WebView in the viewer's window and fetches the URL it last loaded, so
        // the page text can be checked.
        WebView web = AppDriver.find(flow.driver.current(WebAppViewerActivity.class).getWindow().getDecorView(), WebView.class);
        return AppDriver.webPage(shadowOf(web).getLastLoadedUrl(), null);
    }

    @Test
    public void anothersPacketIsTakenIntoTheWalletOnce() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10001", "10003"}, 0);
        flow.messagesTab("student", "student123");
        flow.sendAs("10002", group.getGroupId(), true, "Lab on Monday");
        ChattingActivity chat = (ChattingActivity) flow.tapRow("Physics club");
        packetFromTeacher(group.getGroupId(), 2, "Happy new term");

        flow.tap("Happy new term");
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("Wang Fang"));
        flow.driver.click(flow.driver.id("iv_open"));
        String page = webPage();
        int taken = (Integer) backend.store().find("redPacketTakes", "uid", 10001).get("money");
        // With two random shares, neither may be zero or the whole 300.
        assertTrue(taken > 0 && taken < 300);
        // The purse is never funded in this test, so its balance must equal the share.
        assertEquals(taken, backend.store().find("purses", "uid", 10001).get("balance"));
        // Shares show with two decimals: 137 taken becomes "1.37元".
        assertTrue(page, page.contains("Li Ming " + String.format("%.2f", taken / 100.0) + "元"));

        // opened again: its page at once, who took what, nothing taken twice
        flow.driver.back();
        assertEquals(chat, flow.driver.current());
        flow.tap("Happy new term");
        assertTrue(webPage().contains("已领取1/2个"));
        // Reopening leaves the balance as it was, so the share is never paid twice.
        assertEquals(taken, backend.store().find("purses", "uid", 10001).get("balance"));

        // a packet that Alice emptied shows the code's message
        flow.driver.back();
        packetFromTeacher(group.getGroupId(), 1, "First come");
        // Member 10003 takes the single share's full 300 first, which leaves nothing for the
        // student.
        backend.store().insert("redPacketTakes", Store.row("packetId",
                backend.store().find("redPackets", "title", "First come").get("id"), "uid", 10003, "money", 300));
        flow.tap("First come");
        assertTrue(flow.driver.visibleTexts().toString(), flow.driver.visibleTexts().contains("手慢了，红包派完了"));
    }
}
