/*
 * Walks a student from my classes to a chapter card. The card's web page then asks to play its
 * video through the JavaScript bridge, and the backend server is stopped before the video
 * completes. The test expects the unsent report's URL to wait in the "fanya" shared preferences.
 * Once the server is restarted and a connectivity broadcast is sent, it expects the store to hold
 * the 95-second report and the preference to be cleared.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.VideoView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.BackendServer;
import com.elnoren.fanya.aphone.ui.PlayerActivity;
import com.elnoren.fanya.aphone.view.CardWebView;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Map;

/** A card's video watched to its end while the network is down: its progress is saved once it is back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class VideoProgressTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void progressSavedWhenTheNetworkIsBack() throws Exception {
        CourseSteps.schoolLogin(driver, "student", "student123", "student123");
        driver.clickText("Chinese Literature");
        driver.click(driver.id("tv_lesson"));
        driver.clickText("Li Bai");

        // The card's page asks to play its video, as its script does over the bridge.
        CardWebView page = AppDriver.find(driver.current().getWindow().getDecorView(), CardWebView.class);
        // The bridge object is fetched from the WebView shadow by its registered name and called
        // by reflection, because its type is not referenced here.
        Object bridge = shadowOf(page).getJavascriptInterface("jsbridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The duration of 95 in this message matches the 95000 ms seek below and the playingTime
        // of 95 looked for in the store.
        post.invoke(bridge, "{\"type\":\"video\",\"objectid\":\"v4301\",\"duration\":95,\"jobid\":\"j4301\",\"fastforward\":true,"
                + "\"http\":\"http://mooc.course-platform.example/video/v4301.mp4\","
                + "\"reportUrl\":\"http://mooc.course-platform.example/multimedia/log\"}");
        driver.follow();
        // Not on Wi-Fi, the user allows playing over mobile data.
        driver.clickText("允许");
        PlayerActivity player = driver.current(PlayerActivity.class);

        // With the server stopped, the report sent on completion cannot reach it.
        BackendServer.stop();
        // The stand-in player plays nothing: the video is put at its end, where it completes.
        VideoView video = (VideoView) player.findViewById(driver.id("videoView"));
        video.seekTo(95000);
        // The completion listener is called directly, with a null player, because nothing actually
        // plays.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        String waiting = null;
        // Up to 20 follow() passes run, stopping once the URL is saved. A report that is never
        // queued then fails at assertNotNull instead of looping forever.
        for (int i = 0; i < 20 && waiting == null; i++) {
            driver.follow();
            waiting = driver.app().getSharedPreferences("fanya", Context.MODE_PRIVATE).getString("saveVideoProgressUrl", null);
        }
        assertNotNull(waiting);

        BackendServer.start();
        // After the restart, the connectivity broadcast is the only event the test sends before
        // waiting for the report.
        driver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The report of the video played to its end (95 s) arrives.
        for (int i = 0; i < 20 && BackendServer.store().find("videoProgress", "playingTime", 95) == null; i++) {
            driver.follow();
        }
        Map<String, Object> saved = BackendServer.store().find("videoProgress", "playingTime", 95);
        assertEquals("v4301", saved.get("objectId"));
        assertEquals("10001", saved.get("userid"));
        // After a successful send, the queued URL is removed from the preferences.
        assertNull(driver.app().getSharedPreferences("fanya", Context.MODE_PRIVATE).getString("saveVideoProgressUrl", null));
    }
}
