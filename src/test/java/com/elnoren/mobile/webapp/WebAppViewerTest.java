package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.graphicwork.RecorderActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.resource.ui.ResourceSelectorActivity;
import com.elnoren.mobile.rss.ui.RssImageActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.widget.PullToRefreshListView;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A web app page in the viewer, reached from the start: its title, its links, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class WebAppViewerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** The mine tab's help: the page loads under its title; a number dials, an image opens, a long press shares,
     * back goes back through the pages followed, then to the main tabs. */
    @Test
    public void helpPageBrowsesItsLinksAndCloses() {
        WebView page = openHelpPage();
        assertTrue(driver.visibleTexts().contains("使用帮助"));
        assertEquals(UrlBuilder.zhexueTocourseUrl(), shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:057112345"));
        driver.follow();
        Intent dial = driver.unresolvedIntents().get(driver.unresolvedIntents().size() - 1);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:057112345", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(page, "imgclick:http://mc.m.portal.example/ad/5001.png"));
        driver.follow();
        RssImageActivity image = driver.current(RssImageActivity.class);
        assertEquals("http://mc.m.portal.example/ad/5001.png", image.getIntent().getStringExtra("imgUrl"));
        driver.back();

        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        driver.follow();
        ForwardActivity share = driver.current(ForwardActivity.class);
        SourceData shared = share.getIntent().getParcelableExtra("sourceData");
        assertEquals(UrlBuilder.zhexueTocourseUrl(), shared.getAttWebPage().getUrl());
        driver.back();

        // A link followed in the page: the WebView keeps both pages in its history.
        shadowOf(page).pushEntryToHistory(UrlBuilder.zhexueTocourseUrl());
        shadowOf(page).pushEntryToHistory("http://mc.m.portal.example/ad/5001.html");
        driver.click(driver.id("btnBack"));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        driver.current(WebAppViewerActivity.class);
        driver.click(driver.id("btnBack"));
        driver.current(MainTabActivity.class);
    }

    /** Native actions a page asks for over the JS bridge: a title, the toolbar mode, the device id, a link in a
     * new viewer, signing out. */
    @Test
    public void pageAsksForNativeActions() {
        WebView page = openHelpPage();
        post(page, "CLIENT_SET_TITLE", "{\"title\":\"Timetable\"}");
        assertTrue(driver.visibleTexts().contains("Timetable"));
        post(page, "CLIENT_TOOLBAR_TYPE", "{\"toolbarType\":0}");
        assertFalse(driver.visibleTexts().contains("Timetable"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("{\"toolbarType\":0}"));
        post(page, "CLIENT_DEVICE_ID", "{}");
        String reply = shadowOf(page).getLastLoadedUrl();
        assertTrue(reply, reply.contains("jsBridge.trigger('CLIENT_DEVICE_ID'") && reply.matches(".*\"uuid\":\"\\w+\".*"));
        post(page, "CLIENT_OPEN_URL", "{\"url\":\"http://mc.m.portal.example/ad/5001.html\",\"loadType\":1}");
        WebView next = find(driver.current(WebAppViewerActivity.class).getWindow().getDecorView());
        assertEquals("http://mc.m.portal.example/ad/5001.html", shadowOf(next).getLastLoadedUrl());
        post(next, "CLIENT_LOGOUT", "{}");
        driver.current(LoginActivity.class);
        assertFalse(LoginManager.getInstance(driver.app()).isLoggedIn());
    }

    /** Two phones on a current Android (the fixed MAC 02:00:00:00:00:00, no IMEI for the app) give the page
     * two device ids. */
    @Test
    public void twoPhonesGiveTwoDeviceIds() {
        WebView page = openHelpPage();
        shadowOf((TelephonyManager) driver.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(driver.app().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a8");
        post(page, "CLIENT_DEVICE_ID", "{}");
        String first = shadowOf(page).getLastLoadedUrl();
        Settings.Secure.putString(driver.app().getContentResolver(), Settings.Secure.ANDROID_ID, "8b41e07c5d93a216");
        post(page, "CLIENT_DEVICE_ID", "{}");
        assertNotEquals(first, shadowOf(page).getLastLoadedUrl());
    }

    /** A page hands over an invitation code: an unknown one is refused; another unit's asks to change unit. */
    @Test
    public void invitationCodeFromAPage() {
        WebView page = openHelpPage();
        post(page, "CLIENT_CHANGE_CODE", "{\"incode\":\"NOPE0000\",\"needInput\":1}");
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        driver.current(WebAppViewerActivity.class);
        post(page, "CLIENT_CHANGE_CODE", "{\"incode\":\"RIVER2002\",\"needInput\":1}");
        ValidInvitationCodeActivity ask = driver.current(ValidInvitationCodeActivity.class);
        assertEquals("RIVER2002", ask.getIntent().getStringExtra("inviteCode"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().toString().contains("Riverside College"));
    }

    /** A page asks to choose a note: the user picks one of the synced notes, the page gets its name and link. */
    @Test
    public void pageGetsTheChosenNote() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(1);
        driver.click(driver.id("rbtnMy"));
        find(driver.current().getWindow().getDecorView(), PullToRefreshListView.class, driver.id("lvTopic")).refresh();
        assertTrue(driver.await(() -> driver.visibleTexts().contains("Math notes")));
        WebView page = openHelpFromMainTabs();
        post(page, "CLIENT_SELECT_NOTE", "{}");
        driver.clickText("Math notes");
        driver.clickText("Quadratic equations");
        driver.click(driver.id("btnRight2"));
        driver.current(WebAppViewerActivity.class);
        String reply = shadowOf(page).getLastLoadedUrl();
        assertTrue(reply, reply.contains("CLIENT_SELECT_NOTE") && reply.contains("Quadratic equations")
                && reply.contains("note-student-1"));
    }

    /** A page asks for a picture: one taken with the camera is sent back to it. */
    @Test
    public void photoTakenIsSentToThePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebView page = openHelpPage();
        post(page, "CLIENT_CHOOSE_IMAGE", "{}");
        driver.click(shadowOf(driver.app()).getLatestPopupWindow().getContentView().findViewById(driver.id("choose_camera")));
        Intent camera = driver.unresolvedIntents().get(driver.unresolvedIntents().size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), "picture".getBytes("UTF-8"));
        shadowOf(driver.current(WebAppViewerActivity.class)).callOnActivityResult(0xFF51, Activity.RESULT_OK, null);
        driver.follow();
        String reply = shadowOf(page).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:jsBridge.trigger('CLIENT_CHOOSE_IMAGE_RESULT', {\"files\":[{\"name\""));
    }

    /** A voice recorded for the page is sent to it, its type taken from the file's name. */
    @Test
    public void voiceRecordedIsSentToThePage() throws Exception {
        WebView page = openHelpPage();
        post(page, "CLIENT_VOICE_RECORD", "{}");
        driver.clickText("开始录音");
        File recorded = ReflectionHelpers.getField(driver.current(RecorderActivity.class), "file");
        Files.write(recorded.toPath(), "voice".getBytes("UTF-8"));
        driver.clickText("停止录音");
        String reply = shadowOf(page).getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:jsBridge.trigger('CLIENT_VOICE_RECORD', {\"type\":\"amr\""));
    }

    /** Requests that leave a part out: a left button with no android icon, an offline chapter with no detail page,
     * a resource pick with only suffix filters. The page stays, the pick opens the shelf with its filters. */
    @Test
    public void requestsThatLeaveAPartOut() {
        WebView page = openHelpPage();
        post(page, "CLIENT_CUSTOM_LEFTBTN", "{\"show\":1,\"icon\":{\"ios\":{\"icon\":\"http://mc.m.portal.example/ad/5001.png\"}}}");
        assertTrue(driver.onScreen("btnBack"));
        post(page, "CLIENT_OPEN_URL", "{\"url\":\"c1/chapters/12/index.html\",\"isOffline\":1}");
        driver.current(WebAppViewerActivity.class);
        post(page, "CLIENT_SELECT_RES", "{\"suffixList\":[{\"suffix\":\"pdf\"}]}");
        android.os.Bundle args = driver.current(ResourceSelectorActivity.class).getIntent().getBundleExtra("args");
        assertEquals("[pdf]", String.valueOf(args.getStringArrayList("supportsExpName")));
    }

    /** A page with one segment: its tab shows, and a tap runs the segment's script. */
    @Test
    public void singleSegmentTabRunsItsScript() {
        WebView page = openHelpPage();
        post(page, "CLIENT_SEGMENT_CONTROL", "{\"segments\":[{\"title\":\"This week\",\"option\":\"showWeek()\"}]}");
        assertTrue(driver.visibleTexts().contains("This week"));
        driver.click(driver.id("tab01"));
        assertEquals("javascript:showWeek()", shadowOf(page).getLastLoadedUrl());
    }

    private WebView openHelpPage() {
        driver.launch();
        driver.signIn("student", "student123");
        return openHelpFromMainTabs();
    }

    /** The mine tab's help from the main tabs. */
    private WebView openHelpFromMainTabs() {
        driver.tab(2);
        driver.click(driver.id("btnRight"));
        driver.clickText("使用帮助");
        return find(driver.current(WebAppViewerActivity.class).getWindow().getDecorView());
    }

    /** What the page's script does: androidjsbridge.postNotification(name, json). */
    private void post(WebView page, String name, String json) {
        ((WebAppViewerFragment.JsInterfaceBridge) shadowOf(page).getJavascriptInterface("androidjsbridge"))
                .postNotification(name, json);
        driver.follow();
    }

    private static WebView find(View view) {
        return find(view, WebView.class, View.NO_ID);
    }

    /** The first shown view of the type (and the id, unless NO_ID) in the view's tree. */
    private static <T extends View> T find(View view, Class<T> type, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
