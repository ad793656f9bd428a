/*
 * Tests of the signed-in student's own screens: the me screen with its QR card and settings, and
 * the mine tab's search. Each test starts signed in through @Before, clicks views by id names
 * resolved with driver.id, then checks visible texts, visibility or the latest dialog. The search
 * tests type a keyword and call driver.follow so the results settle before any assertion.
 */
package com.elnoren.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.main.branch.PersonalSettingActivity;
import com.elnoren.mobile.main.ui.MineSearchActivity;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in user's own screens: the "me" screen and the search of one's own content. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Before
    public void signIn() {
        driver.launch();
        driver.signIn("student", "student123");
    }

    /** From the home tab's photo: the account's name, its QR card with the server's profile, the settings under a header with his flower's counts. */
    @Test
    public void meScreenShowsTheAccountItsQrCardAndSettings() {
        // The photo on the home tab opens the me screen.
        driver.click(driver.id("rl_photo"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Li Ming"));
        driver.click(driver.id("ivQRCode"));
        // ShadowDialog returns the last dialog shown, which is the QR card opened by the click
        // above.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        // The card's ids are looked up on the dialog itself, because its views are not in the
        // activity's tree.
        assertNotNull(((ImageView) card.findViewById(driver.id("ivQrCode"))).getDrawable());
        assertEquals("Elnoren Demo School", ((TextView) card.findViewById(driver.id("tvQrUnit"))).getText().toString());
        // Dismissed so the next click reaches the activity underneath.
        card.dismiss();
        driver.click(driver.id("rlSetting"));
        driver.current(PersonalSettingActivity.class);
        // the header shows the counts of the user's flower, the people he follows among them
        int follows = backend.store().findAll("follows", "uid", 10001).size();
        // Only the friend count is pinned, to the number of follows rows for uid 10001; the other
        // three counts match any digits, so three rows must show 好友 3.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().stream()
                .anyMatch(text -> text.matches("使用 \\d+  笔记 \\d+  好友 " + follows + "  订阅者 \\d+")));
    }

    /** The account signed out while the settings show: they hide the account's own items at once. */
    @Test
    public void settingsFollowASignOut() {
        driver.click(driver.id("rl_photo"));
        driver.click(driver.id("rlSetting"));
        driver.current(PersonalSettingActivity.class);
        assertEquals(View.VISIBLE, driver.view(driver.id("llUserAbout")).getVisibility());
        // The sign-out goes through LoginManager rather than the UI, and follow then lets the open
        // settings screen react to it.
        com.elnoren.mobile.login.LoginManager.getInstance(driver.app()).logout();
        driver.follow();
        assertEquals(View.GONE, driver.view(driver.id("llUserAbout")).getVisibility());
    }

    /** The mine tab's search bar: a keyword finds one's groups; one that finds nothing says so. */
    @Test
    public void mineSearchFindsOwnGroups() {
        // Index 2 is the mine tab, the one whose search bar is used here.
        driver.tab(2);
        driver.clickText("搜索");
        driver.current(MineSearchActivity.class);
        driver.type(driver.id("et_mine_search"), "Reading");
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Reading Club"));
        // A keyword with matches keeps the none notice hidden; one with no match shows it.
        assertEquals(View.GONE, driver.view(driver.id("tv_mine_search_none")).getVisibility());
        driver.type(driver.id("et_mine_search"), "Quantum");
        driver.follow();
        assertEquals(View.VISIBLE, driver.view(driver.id("tv_mine_search_none")).getVisibility());
    }

    /** A newspaper on one's shelf is found by the mine tab's search under its name. */
    @Test
    public void mineSearchShowsAFoundNewspapersName() {
        // Puts the np-city resource on the student's shelf, copying its content from the resources
        // row so the shelf entry carries the newspaper's data.
        Store store = backend.store();
        store.insert("subscriptions", Store.row("uid", "10001", "cataid", "100000005", "cataName", "报纸", "key", "np-city",
                "cfid", -1, "topsign", 0, "order", 99, "time", System.currentTimeMillis(),
                "content", store.find("resources", "key", "np-city").get("content")));
        driver.tab(2);
        driver.clickText("搜索");
        // The keyword is only part of the name, so a partial match must still find it.
        driver.type(driver.id("et_mine_search"), "City");
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("City Daily"));
    }
}
