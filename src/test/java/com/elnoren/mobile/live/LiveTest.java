/*
 * Opens a live from a web page and checks which screen the app picks. liveState 1 opens
 * LiveActivity with its chat room. liveState 0 for the user's own live passes through
 * LiveProtocolActivity first, and liveState 2 opens ReplayActivity for the recording. openFromPage
 * reaches the help page on tab 2, makes its JavaScript bridge post CLIENT_OPEN_LIVE with the live
 * JSON, and confirms the prompt that follows. chatRoomUrl and texts then read a screen's WebView
 * and text views.
 */
package com.elnoren.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live a web page opens (CLIENT_OPEN_LIVE): watched on air, or its recording replayed, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Unlike the group tests, this class runs at the default screen size and drives the app with
     * its own AppDriver.
     */
    private final AppDriver driver = new AppDriver();

    /** The mine tab's help page asks to open the live; on mobile data the app asks first. */
    private void openFromPage(String live) {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(2);
        driver.click(driver.id("btnRight"));
        driver.clickText("使用帮助");
        // The call goes through the bridge registered as androidjsbridge, the same path a page
        // script uses, with the live JSON wrapped as its description field.
        WebView page = AppDriver.find(driver.current(WebAppViewerActivity.class).getWindow().getDecorView(), WebView.class);
        ((WebAppViewerFragment.JsInterfaceBridge) shadowOf(page).getJavascriptInterface("androidjsbridge"))
                .postNotification("CLIENT_OPEN_LIVE", "{\"description\":" + live + "}");
        // The test expects a dialog to be showing and confirms it with 确定, which lets the live
        // screen open.
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        driver.clickText("确定");
    }

    private String chatRoomUrl(Activity screen) {
        // Null until the screen's WebView has loaded a page, which is why the tests wait on it
        // first.
        return shadowOf(AppDriver.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void liveOnAirOpensWithItsChatRoom() throws Exception {
        openFromPage("{\"streamName\":\"live-3001\",\"vdoid\":\"v3001\",\"liveState\":1,\"puid\":50002,"
                + "\"userName\":\"Wang Fang\",\"pullUrl\":{}}");
        LiveActivity live = driver.current(LiveActivity.class);
        // Waits until the chat room has loaded and the anchor's name shows.
        driver.await(() -> chatRoomUrl(live) != null && texts(live).contains("Wang Fang"));
        String url = chatRoomUrl(live);
        // The chat room address carries the stream name and the viewer's own puid 50001, not the
        // anchor's 50002. texts also reads hidden views, so the last check holds even once the
        // controls hide.
        assertTrue(url, url.contains("/apis/im/chatroom.jspx") && url.contains("streamName=live-3001") && url.contains("puid=50001"));
        // The player's controls (anchor, reward) hide by themselves after a while.
        assertTrue(texts(live).toString(), texts(live).containsAll(java.util.Arrays.asList("Wang Fang", "打赏")));
    }

    @Test
    public void viewerRewardsTheAnchorOnTheRewardPage() throws Exception {
        openFromPage("{\"streamName\":\"live-3001\",\"vdoid\":\"v3001\",\"liveState\":1,\"puid\":50002,"
                + "\"userName\":\"Wang Fang\",\"pullUrl\":{}}");
        LiveActivity live = driver.current(LiveActivity.class);
        driver.await(() -> texts(live).contains("Wang Fang"));
        // the controls hide by themselves after a while; a tap on the video shows them again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // After six seconds of main looper time, the hide timer has run, so the visible texts no
        // longer hold 打赏.
        assertTrue(!driver.visibleTexts().contains("打赏"));
        // A click on focus_panel, over the video, shows the controls again so 打赏 can be tapped.
        driver.click(driver.id("focus_panel"));
        driver.clickText("打赏");

        // The reward page is moneyBalance.jspx. Its post data must begin with category 12, the
        // anchor's puid and the stream as sid.
        WebViewerParams reward = driver.current(WebAppCommonViewer.class).getIntent().getParcelableExtra("webViewerParams");
        assertTrue(reward.getUrl(), reward.getUrl().endsWith("/apis/pay/moneyBalance.jspx"));
        assertTrue(reward.getPostData(), reward.getPostData().startsWith("category=12&puid=50002&sid=live-3001&res="));
    }

    @Test
    public void ownLiveStartsOnceTheStatementIsAccepted() throws Exception {
        // liveState 0 for the student's own puid 50001, with a pushUrl, opens the statement screen
        // first. That screen's WebView must load liveTelecast.jspx.
        openFromPage("{\"streamName\":\"live-4001\",\"vdoid\":\"v4001\",\"liveState\":0,\"puid\":50001,"
                + "\"userName\":\"Li Ming\",\"pushUrl\":\"rtmp://live.portal.example/live-4001\"}");
        LiveProtocolActivity statement = driver.current(LiveProtocolActivity.class);
        driver.await(() -> chatRoomUrl(statement) != null);
        assertTrue(chatRoomUrl(statement), chatRoomUrl(statement).contains("/apis/live/liveTelecast.jspx"));
        // btnAgree must open LiveActivity and store STATUS_AGREED under status_10001 in the
        // liveProtocol preferences.
        driver.click(driver.id("btnAgree"));

        LiveActivity live = driver.current(LiveActivity.class);
        assertTrue(!live.isFinishing());
        assertEquals(LiveProtocolActivity.STATUS_AGREED,
                driver.app().getSharedPreferences("liveProtocol", 0).getInt("status_10001", 0));
        // The anchor's own window: the camera preview with its switch.
        assertTrue(texts(live).toString(), texts(live).contains("前置摄像头"));
    }

    @Test
    public void endedLiveReplaysItsRecording() throws Exception {
        // liveState 2 with an mp4 downUrl opens ReplayActivity. The viewing must be recorded in
        // liveViewers for the stream, with the viewer's puid as a string.
        openFromPage("{\"streamName\":\"live-3000\",\"vdoid\":\"v3000\",\"liveState\":2,\"puid\":50002,"
                + "\"userName\":\"Wang Fang\",\"downUrl\":{\"mp4Url\":\"http://mc.m.portal.example/rec/live-3000.mp4\"}}");
        ReplayActivity replay = driver.current(ReplayActivity.class);
        driver.await(() -> backend.store().find("liveViewers", "streamName", "live-3000") != null);
        Map<String, Object> viewer = backend.store().find("liveViewers", "streamName", "live-3000");
        assertNotNull(viewer);
        assertEquals("50001", viewer.get("puid"));
        assertTrue(chatRoomUrl(replay), chatRoomUrl(replay).contains("streamName=live-3000"));
        assertTrue(texts(replay).toString(), texts(replay).containsAll(java.util.Arrays.asList("Wang Fang", "重播")));
    }

    /** The texts the screen holds, shown or hidden for now (the player's controls hide by themselves). */
    private static java.util.List<String> texts(Activity screen) {
        // Collects from the whole window, decor view down, so views hidden for now are read too.
        java.util.List<String> texts = new java.util.ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth first, each view's own text before its children's, with no visibility check.
     */
    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
