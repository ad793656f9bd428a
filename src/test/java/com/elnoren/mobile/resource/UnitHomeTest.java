/*
 * Exercises the scan entry in the home's add menu. An invitation code or link is checked, a group
 * code opens the group, other addresses open in WebAppViewerActivity, and plain text is refused
 * with a toast. Every scan goes through the scan helper, which first requires MainTabActivity in
 * front. Tests therefore navigate back to the main tabs before scanning again.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The unit home page's scan (add menu): invitation codes and links checked, addresses opened, the rest refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class UnitHomeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aScannedInvitationCodeIsCheckedAndKept() {
        driver.launch();
        driver.signIn("student", "student123");
        // The "userInviteCodeQR:" prefix carries the code. The app stays on the main tabs and
        // stores DEMO2001 both locally and on the server's user row.
        scan("userInviteCodeQR:DEMO2001");
        driver.current(MainTabActivity.class);
        assertEquals("邀请码验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("DEMO2001", LoginManager.getInstance(driver.app()).getUserInfo().getInvitecode());
        assertEquals("DEMO2001", backend.store().find("users", "name", "student").get("invitecode"));
    }

    /** A scanned group code (a group's QR screen draws GROUP: and its id) shows the group, joined from there. */
    @Test
    public void aScannedGroupCodeJoinsTheGroup() {
        driver.launch();
        driver.signIn("student", "student123");
        // "GROUP:" is followed by the group id 3003.
        scan("GROUP:3003");
        driver.current(AddGroupByQRCodeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Chess Club"));
        // "加入小组" is also the page's title, so the search is narrowed to the parent of the
        // group-name view, where the button sits.
        View box = (View) AppDriver.find(driver.current().getWindow().getDecorView(), "Chess Club").getParent();
        driver.click(AppDriver.find(box, "加入小组")); // its button, under the page's title of the same words
        // contains uses equals, so the members list must hold the Integer 10001.
        assertTrue(((List<?>) backend.store().find("groups", "id", 3003).get("members")).contains(10001));
    }

    /** A scanned invitation link is checked, another address opens in the viewer, plain text is refused. */
    @Test
    public void scannedLinksAndText() {
        driver.launch();
        driver.signIn("student", "student123");
        // An invitation link whose query has _type=1 and inviteCode opens
        // ValidInvitationCodeActivity with the code as its "inviteCode" extra.
        scan("http://mc.m.portal.example/invite?_type=1&inviteCode=RIVER2002");
        driver.current(ValidInvitationCodeActivity.class);
        assertEquals("RIVER2002", driver.current().getIntent().getStringExtra("inviteCode"));
        // Two backs return to MainTabActivity, which the next scan requires.
        driver.back();
        driver.back();

        scan("http://mc.m.portal.example/apps/library-guide.html");
        WebViewerParams params = driver.current(WebAppViewerActivity.class).getIntent().getParcelableExtra("webViewerParams");
        assertEquals("http://mc.m.portal.example/apps/library-guide.html", params.getUrl());
        // One back leaves the viewer for the main tabs.
        driver.back();

        // Text that matches no rule keeps the main tabs in front and shows the refusal toast.
        scan("no code here");
        driver.current(MainTabActivity.class);
        assertEquals("无法处理该扫描结果", ShadowToast.getTextOfLatestToast());
    }

    /** A scanned address whose query names a type in words opens in the viewer. */
    @Test
    public void aScannedAddressWithAWordedTypeOpens() {
        driver.launch();
        driver.signIn("student", "student123");
        scan("http://mc.m.portal.example/apps/library-guide.html?page_type=list");
        // A query of page_type=list does not stop the address from opening, and the viewer gets
        // the URL unchanged.
        WebViewerParams params = driver.current(WebAppViewerActivity.class).getIntent().getParcelableExtra("webViewerParams");
        assertEquals("http://mc.m.portal.example/apps/library-guide.html?page_type=list", params.getUrl());
    }

    /** Scans text from the home's add menu (the scanner stand-in asks for what the camera would read). */
    private void scan(String text) {
        // The check that MainTabActivity is in front fails the test early if an earlier step left
        // another screen open.
        driver.current(MainTabActivity.class);
        // btnAdd opens the add menu and "扫一扫" picks scanning; driver.scan then supplies the text
        // the camera would have read.
        driver.click(driver.id("btnAdd"));
        driver.clickText("扫一扫");
        driver.scan(text);
    }
}
