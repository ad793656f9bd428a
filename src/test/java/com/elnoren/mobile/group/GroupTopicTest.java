/*
 * Walks a signed-in member through the life of a topic in group 3001. Each test writes a topic,
 * attaches a picked group, or reads, praises, replies to and answers one. Others edit it, show its
 * writer's photo, recognise QR codes in its photo, list its readers, report it or reward its
 * writer. Every test starts from GroupSteps.openGroupsTab as the student account and opens Reading
 * Club, and most then open the seeded topic 3701. Some tests first change the store or call the
 * server, so that the screens load extra data. Results are checked both on screen and in the rows
 * the BackendRule store holds afterwards.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.branch.GroupSelectorActivity;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.PraiseUserActivity;
import com.elnoren.mobile.group.ui.ReadListActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicReplyEditorActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMServer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A topic written in a group, read, praised, replied to and reported; its writer rewarded. */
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
        // tvSend saves the topic. The stored row must carry the title, the content and the id 3001
        // of the group it was written from, and the group's list must show the new title.
        steps.driver.click(steps.driver.id("tvSend"));

        Map<String, Object> topic = backend.store().find("topics", "title", "Reading week plan");
        assertNotNull(topic);
        assertEquals("Two chapters a day.", topic.get("content"));
        // Read through Number, so the check holds whatever numeric type the store keeps the id in.
        assertEquals(3001, ((Number) topic.get("groupId")).intValue());
        assertTrue(steps.shows("Reading week plan"));
    }

    @Test
    public void topicCarriesAGroupPickedInTheSelector() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.click(steps.driver.id("btnRight2"));
        // btnOperaPanel opens the attachment panel, whose 群组 entry opens the group selector. The
        // folder Study is opened and Math Study picked, which must return to the editor.
        steps.driver.click(steps.driver.id("btnOperaPanel"));
        steps.driver.clickText("群组");
        steps.driver.current(GroupSelectorActivity.class);
        steps.driver.clickText("Study");
        steps.driver.clickText("Math Study");
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Join our maths group");
        steps.driver.click(steps.driver.id("tvSend"));

        Map<String, Object> topic = backend.store().find("topics", "title", "Join our maths group");
        // The message prints the stored attachment, so a failure shows what was saved in place of
        // the group name.
        assertTrue(String.valueOf(topic.get("attachment")), String.valueOf(topic.get("attachment")).contains("Math Study"));
        steps.driver.clickText("Join our maths group");
        steps.driver.current(TopicBodyActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Math Study"));
    }

    @Test
    public void topicIsReadPraisedAndRepliedTo() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        steps.driver.current(TopicBodyActivity.class);
        assertTrue(steps.shows("Three novels and a play."));
        // Opening the topic counts this reading, so the page shows 阅读1.
        assertTrue(steps.shows("阅读1"));

        // The praise is stored as the user id "10001" in string form, and the button text turns to
        // 已赞.
        steps.driver.clickText("赞");
        assertTrue(((List<?>) backend.store().find("topics", "id", 3701).get("praises")).contains("10001"));
        assertTrue(steps.shows("已赞"));
        // 觉得很赞 opens the list of users who praised, which must hold the signed-in student.
        steps.driver.clickText("觉得很赞");
        steps.driver.current(PraiseUserActivity.class);
        assertTrue(steps.shows("Li Ming"));
        steps.driver.back();

        // A click on the reply box opens the reply editor instead of typing in place.
        steps.driver.click(steps.driver.id("etReplyText"));
        steps.driver.current(TopicReplyEditorActivity.class);
        steps.driver.type(steps.driver.id("etReplyText"), "Count me in.");
        // the back key, down and up as the system delivers it, keeps the reply for the next 回复
        View window = steps.driver.current().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The screen the driver follows to after the back key must be the topic page. The next
        // click on the box reopens the editor, which must still hold the typed text.
        assertTrue(steps.driver.follow() instanceof TopicBodyActivity);
        steps.driver.click(steps.driver.id("etReplyText"));
        assertEquals("Count me in.", ((TextView) steps.driver.view(steps.driver.id("etReplyText"))).getText().toString());
        // btnSubmit stores one reply for topic 3701. The page must then show it with the count
        // 1条回复.
        steps.driver.click(steps.driver.id("btnSubmit"));
        steps.driver.current(TopicBodyActivity.class);
        assertEquals("Count me in.", backend.store().find("topicReplies", "topicId", 3701).get("content"));
        assertTrue(steps.shows("Count me in."));
        assertTrue(steps.shows("1条回复"));
        // the footer under the reply, on the screen
        View footer = AppDriver.find(steps.driver.current().getWindow().getDecorView(), "没有更多了");
        // The footer must exist and pass AppDriver.onScreen. The visible texts are printed on
        // failure.
        assertTrue(steps.driver.visibleTexts().toString(), footer != null && AppDriver.onScreen(footer));

        // btnPraise inside the reply's own row praises the reply, not the topic, so the reply
        // row's praises list holds one entry.
        steps.tapIn(steps.row("lvTopic", "Count me in."), "btnPraise");
        assertEquals(1, ((List<?>) backend.store().find("topicReplies", "topicId", 3701).get("praises")).size());
    }

    /** An answer to a reply shows under that reply, as sent and when the topic is opened again. */
    @Test
    public void anAnswerToAReplyShowsUnderIt() throws Exception {
        // A reply by user 10002 is put on topic 3701 before the app opens it.
        GroupMyTopicsTest.reply(10002, 3701, "Bring the play too.");
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        // btnReply in that reply's row opens the editor for an answer to it.
        steps.tapIn(steps.row("lvTopic", "Bring the play too."), "btnReply");
        steps.driver.current(TopicReplyEditorActivity.class);
        steps.driver.type(steps.driver.id("etReplyText"), "Which one?");
        steps.driver.click(steps.driver.id("btnSubmit"));
        steps.driver.current(TopicBodyActivity.class);
        // answerUnder looks only inside that reply's llSubReplies, so the answer must be nested
        // there and not listed as a reply of its own.
        assertTrue(steps.driver.visibleTexts().toString(), answerUnder("Bring the play too.", "Which one?"));
        // an answer to that answer goes under the same reply
        steps.driver.click(((ViewGroup) steps.row("lvTopic", "Bring the play too.").findViewById(steps.driver.id("llSubReplies"))).getChildAt(0).findViewById(steps.driver.id("tvReply")));
        // The hint names the writer of the first answer as 回复 followed by that name. Yet the new
        // answer must still land under the original reply.
        assertEquals("回复 Li Ming", ((TextView) steps.driver.view(steps.driver.id("etReplyText"))).getHint().toString());
        steps.driver.type(steps.driver.id("etReplyText"), "The short one.");
        steps.driver.click(steps.driver.id("btnSubmit"));
        assertTrue(steps.driver.visibleTexts().toString(), answerUnder("Bring the play too.", "The short one."));
        // Back to the group and into the topic again, both answers must be loaded from the server,
        // not only kept from sending.
        steps.driver.back();
        steps.driver.clickText("Book list for March");
        assertTrue(steps.driver.visibleTexts().toString(), answerUnder("Bring the play too.", "Which one?"));
        assertTrue(steps.driver.visibleTexts().toString(), answerUnder("Bring the play too.", "The short one."));
    }

    /** A tap on a name in an answer opens that user; back, taps on a reply's and an answer's text still answer them. */
    @Test
    public void textTapsAnswerAfterANameTap() throws Exception {
        // A reply by the student 10001, then an answer to it by 10002 sent straight to the
        // server's buildAddReply with replyToId set to that reply's id. The page therefore opens
        // with one answer under the reply.
        GroupMyTopicsTest.reply(10001, 3701, "Count me in.");
        Object id = backend.store().find("topicReplies", "content", "Count me in.").get("id");
        new java.net.URL(com.elnoren.mobile.UrlBuilder.url("group", "buildAddReply", "uid", 10002, "cid", 3701,
                "replyToId", id, "content", "Which play?")).openStream().close();
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        // tvReply in the reply's row is the answer line, which starts with the answerer's name.
        // The tap on that name must open LoginInfoActivity rather than an editor.
        TextView answer = (TextView) steps.row("lvTopic", "Count me in.").findViewById(steps.driver.id("tvReply"));
        // a finger on the name "Wang Fang" at the answer's start
        assertTrue(steps.driver.tap(answer, 3) instanceof com.elnoren.mobile.login.ui.LoginInfoActivity);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Wang Fang"));
        steps.driver.back();
        // A click on the answer line itself, rather than a tap on the name, answers the answer's
        // writer. After another back, tvReplyContent answers the reply's writer, as each hint
        // shows.
        steps.driver.click(steps.row("lvTopic", "Count me in.").findViewById(steps.driver.id("tvReply")));
        assertEquals("回复 Wang Fang", ((TextView) steps.driver.view(steps.driver.id("etReplyText"))).getHint().toString());
        steps.driver.back();
        steps.driver.click(steps.row("lvTopic", "Count me in.").findViewById(steps.driver.id("tvReplyContent")));
        assertEquals("回复 Li Ming", ((TextView) steps.driver.view(steps.driver.id("etReplyText"))).getHint().toString());
    }

    /**
     * True when some answer under the reply is shown and its text contains the full-width colon
     * followed by the answer, the form an answer line takes after the writer's name. Hidden answer
     * views never count.
     */
    private boolean answerUnder(String reply, String answer) {
        ViewGroup under = (ViewGroup) steps.row("lvTopic", reply).findViewById(steps.driver.id("llSubReplies"));
        for (int i = 0; i < under.getChildCount(); i++) {
            TextView text = (TextView) under.getChildAt(i).findViewById(steps.driver.id("tvReply"));
            if (text.isShown() && text.getText().toString().contains("：" + answer)) {
                return true;
            }
        }
        return false;
    }

    /** The editor's saved text shows on the topic page and, back, in the group's list. */
    @Test
    public void editedTopicShowsItsNewText() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("My review of the first novel");
        // A long press on the topic's title in the topic page's list opens its menu, where 编辑
        // opens CreateTopicActivity.
        steps.row("lvTopic", "My review of the first novel").findViewById(steps.driver.id("tvTitle")).performLongClick();
        steps.driver.clickText("编辑");
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "My review, revised");
        // Sending returns to the topic page, which must show the new title. Back on the group's
        // list, that screen must show it too.
        steps.driver.click(steps.driver.id("tvSend"));
        steps.driver.current(TopicBodyActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("My review, revised"));
        steps.driver.back();
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("My review, revised"));
    }

    @Test
    public void theWritersPhotoShowsOnHisTopic() {
        // An 8 by 8 PNG is stored as the avatar of user 10002, and that user's avatarUrl is
        // pointed at avatar 1. A width of 8 then proves that the shown image is this one.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.store().insert("avatars", Store.row("id", 1, "uid", 10002, "image", png.toByteArray()));
        backend.store().find("users", "id", 10002).put("avatarUrl", "http://mc.m.portal.example/avatar/1.jpg");
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        ImageView photo = (ImageView) steps.driver.view(steps.driver.id("ivAvatar"));
        // The photo loads asynchronously, so the test waits until the view holds a bitmap of width
        // 8.
        assertTrue(steps.driver.await(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8));
    }

    /** A group chat's code in a topic's photo, recognised in the photo viewer, opens the chat's join screen. */
    @Test
    public void groupChatCodeInATopicPhotoIsRecognised() throws Exception {
        EMGroup group = EMServer.createGroup("10002", "Physics club", "", new String[] {"10003"}, 0);
        recogniseCodeInTopicPhoto("qr", "appqr://imGroup/" + group.getGroupId());
        assertTrue(steps.driver.await(() -> steps.driver.current() instanceof AddImGroupByQRCodeActivity));
        assertTrue(steps.shows("Physics club"));
    }

    /** A web address in a topic's photo whose query names a type in words, recognised, opens in the viewer. */
    @Test
    public void addressCodeInATopicPhotoOpensInTheViewer() throws Exception {
        // The viewer's params must carry the address unchanged, query included.
        String address = "http://mc.m.portal.example/apps/library-guide.html?page_type=list";
        recogniseCodeInTopicPhoto("qr-address", address);
        assertTrue(steps.driver.await(() -> steps.driver.current() instanceof WebAppViewerActivity));
        WebViewerParams params = steps.driver.current().getIntent().getParcelableExtra("webViewerParams");
        assertEquals(address, params.getUrl());
    }

    /** Puts a QR code of the text in "Book list for March"'s photo (file id: its own, as the image cache keys on it),
     *  opens the photo in the viewer, holds a finger on it and taps 识别二维码. */
    private void recogniseCodeInTopicPhoto(String fileId, String text) throws Exception {
        // A 300 pixel QR code of the text is stored under the given file id, and its address is
        // set as both imgUrl and litimg of topic 3701's only image.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        QrCodeUtils.createQrCode(text, 300).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.store().insert("files", Store.row("id", fileId, "content", png.toByteArray()));
        String url = "http://mc.m.portal.example/files/" + fileId;
        backend.store().find("topics", "id", 3701).put("images", List.of(Store.row("imgUrl", url, "litimg", url)));
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        // A click on the topic's ivImage opens the photo viewer, whose own ivImage is the
        // SubsamplingScaleImageView looked up next.
        steps.driver.click(steps.driver.id("ivImage"));
        SubsamplingScaleImageView photo = (SubsamplingScaleImageView) steps.driver.view(steps.driver.id("ivImage"));
        // the screen draws a frame (the viewer decodes the photo for it), then a finger is held on the photo
        photo.getRootView().draw(new Canvas(Bitmap.createBitmap(360, 2000, Bitmap.Config.ARGB_8888)));
        // Waits until the view reports it is ready, since touches before that have nothing to act
        // on.
        assertTrue(steps.driver.await(photo::isReady));
        // A down event with no up, followed by 700 ms of main looper time, outlasts the long-press
        // timeout. The menu holding 识别二维码 then opens.
        long time = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        steps.driver.clickText("识别二维码");
    }

    @Test
    public void readersOfATopicAreListedWithTheirUnit() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        // Tapping the read count opens the readers list. It gives the count as 1 人阅读 and each
        // reader's name with the unit.
        steps.driver.clickText("阅读1");
        steps.driver.current(ReadListActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("1 人阅读"));
        assertTrue(steps.shows("Li Ming"));
        assertTrue(steps.shows("Elnoren Demo School"));
    }

    @Test
    public void topicIsReported() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        // The topic's long-press menu holds 举报, which opens the report screen.
        steps.row("lvTopic", "Book list for March").findViewById(steps.driver.id("tvTitle")).performLongClick();
        steps.driver.clickText("举报");
        steps.driver.current(GroupReportActivity.class);
        // After 广告骚扰 is picked and sent, the stored report must be of type topic for source 3701,
        // with reportType 3 as that choice yields.
        steps.driver.clickText("广告骚扰");
        steps.driver.click(steps.driver.id("btnRight"));

        Map<String, Object> report = backend.store().find("reports", "type", "topic");
        assertNotNull(report);
        assertEquals(3701, report.get("sourceId"));
        assertEquals(3, report.get("reportType"));
    }

    @Test
    public void topicsWriterIsRewardedOnlyFromAFundedWallet() throws Exception {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
        steps.driver.clickText("Book list for March");
        // 打赏 opens the reward page in the web viewer. Its post data must begin with category=8 and
        // the topic id as sid, and end with the writer 10002 as inUid.
        steps.driver.clickText("打赏");
        WebAppViewerActivity page = steps.driver.current(WebAppViewerActivity.class);
        WebViewerParams reward = page.getIntent().getParcelableExtra("webViewerParams");
        assertTrue(reward.getPostData(), reward.getPostData().startsWith("category=8&sid=3701&res=")
                && reward.getPostData().endsWith("&inUid=10002"));

        // an amount tapped on the page goes to the app's payment: the empty wallet is masked
        String params = new JSONObject().put("money", 100).put("inUid", "10002").toString();
        // The order wraps the params as a JSON string inside orderInfo, and is posted as
        // CLIENT_OPEN_PAY through the androidjsbridge interface of the page's WebView.
        String order = new JSONObject().put("money", 100).put("category", 8)
                .put("orderInfo", new JSONObject().put("params", params).toString()).toString();
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        ((WebAppViewerFragment.JsInterfaceBridge) shadowOf(web).getJavascriptInterface("androidjsbridge"))
                .postNotification("CLIENT_OPEN_PAY", order);
        // follow moves to the payment screen the notification opens. Once btnOk shows, the wallet
        // choice must be covered by vWalletMask.
        steps.driver.follow();
        steps.driver.await(() -> steps.driver.view(steps.driver.id("btnOk")).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, steps.driver.view(steps.driver.id("vWalletMask")).getVisibility());
        // vg_ali_pay is picked and confirmed, but no payment completes. The student's payment must
        // stay unpaid and the writer's purse at 0.
        steps.driver.click(steps.driver.id("vg_ali_pay"));
        steps.driver.click(steps.driver.id("btnOk"));
        assertEquals("unpaid", backend.store().find("payments", "uid", 10001).get("status"));
        assertEquals(0, backend.store().find("purses", "uid", 10002).get("balance"));
    }
}
