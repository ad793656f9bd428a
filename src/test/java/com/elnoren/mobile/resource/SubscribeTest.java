/*
 * Exercises another user's shelf, reached as a talent from the Mine tab. The tests subscribe an
 * item into a folder, praise, search and forward the shelf to a group, and reward its owner from a
 * funded wallet. openWangFangsShelf signs in and opens that shelf. The reward test takes the first
 * payment order from the reward page's HTML and hands it to the page's JavaScript bridge, then
 * confirms payment and checks both wallets.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Another user's shelf, reached from the Mine tab's talents: an item subscribed into a chosen folder, the shelf praised, searched, forwarded and its owner rewarded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SubscribeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void subscribeATalentsItemIntoMyFolder() {
        // fetchMyShelf comes first so the folder picker that ibtnAdd opens can list the student's
        // Reading folder.
        ResourceTesting.fetchMyShelf(driver);
        ResourceTesting.talentsShelf(driver, "Wang Fang");
        driver.click(ResourceTesting.row(driver, "City Daily").findViewById(driver.id("ibtnAdd")));
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Map<String, Object> folder = backend.store().find("resFolders", "folderName", "Reading");
        Map<String, Object> subscribed = null;
        // The loop keeps the last of the student's subscriptions whose key is np-city.
        for (Map<String, Object> s : backend.store().findAll("subscriptions", "uid", "10001")) {
            subscribed = "np-city".equals(s.get("key")) ? s : subscribed;
        }
        // Both sides go through String.valueOf, so a numeric folder id matches a cfid stored as a
        // string.
        assertEquals(String.valueOf(folder.get("id")), String.valueOf(subscribed.get("cfid")));
    }

    @Test
    public void praiseATalentsShelf() {
        driver.launch();
        driver.signIn("student", "student123");
        ResourceTesting.talentsShelf(driver, "Wang Fang");
        driver.click(driver.id("btnPraise"));
        // The praise row is keyed praiser/owner, here 10001/10002, and its "to" is the shelf
        // owner. The count then shows "1".
        assertEquals("10002", backend.store().find("shelfPraises", "key", "10001/10002").get("to"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("1"));
    }

    @Test
    public void searchATalentsShelf() {
        openWangFangsShelf();
        ResourceTesting.clickText(driver, "搜索");
        driver.type(driver.id("edit_keyword"), "City");
        driver.follow();
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("City Daily"));
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("School Timetable"));
    }

    @Test
    public void forwardATalentsShelfToAGroup() {
        openWangFangsShelf();
        driver.click(driver.id("btnForward"));
        driver.clickText("小组");
        // The group list loads asynchronously, so the test polls until Reading Club shows.
        driver.await(() -> driver.visibleTexts().contains("Reading Club"));
        driver.clickText("Reading Club");
        driver.type(driver.id("et_content"), "Wang Fang's shelf");
        driver.click(driver.id("btnRight"));
        driver.await(() -> backend.store().find("topics", "content", "Wang Fang's shelf") != null);
        Map<String, Object> topic = backend.store().find("topics", "content", "Wang Fang's shelf");
        // 3001 is Reading Club's group id, and the attachment must carry the shelf owner's uid
        // 10002.
        assertEquals(3001, topic.get("groupId"));
        assertTrue(String.valueOf(topic.get("attachment")), String.valueOf(topic.get("attachment")).contains("10002"));
    }

    private void openWangFangsShelf() {
        driver.launch();
        driver.signIn("student", "student123");
        ResourceTesting.talentsShelf(driver, "Wang Fang");
    }

    @Test
    public void talentsShelfIsRewardedFromAFundedWallet() throws Exception {
        // The student's wallet is funded with 500 before the shelf opens.
        backend.store().find("purses", "uid", 10001).put("balance", 500);
        openWangFangsShelf();
        ResourceTesting.clickText(driver, "打赏");
        WebAppViewerActivity page = driver.current(WebAppViewerActivity.class);
        WebViewerParams reward = page.getIntent().getParcelableExtra("webViewerParams");
        // The reward page is posted with category=10 and the owner's uid 10002 as both sid and
        // inUid.
        assertTrue(reward.getPostData(), reward.getPostData().startsWith("category=10&sid=10002&inUid=10002&res="));

        // the page's first amount, tapped: its order goes to the app's payment, paid from the wallet
        Matcher amount = Pattern.compile("postNotification\\('CLIENT_OPEN_PAY', (.*?)\\);return")
                .matcher(AppDriver.webPage(reward.getUrl(), reward.getPostData()));
        assertTrue(amount.find());
        // The argument sits HTML-escaped inside the page. &amp; is unescaped last, so an escaped
        // "&amp;quot;" becomes "&quot;" rather than a quote. Gson then reads the quoted JavaScript
        // string into a plain String.
        String order = new com.google.gson.Gson().fromJson(amount.group(1).replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&amp;", "&"), String.class);
        // Robolectric's WebView runs no script, so the bridge registered as "androidjsbridge" is
        // called directly with the order, as the page's tap would.
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        ((WebAppViewerFragment.JsInterfaceBridge) shadowOf(web).getJavascriptInterface("androidjsbridge"))
                .postNotification("CLIENT_OPEN_PAY", order);
        driver.follow();
        // The payment screen fills in asynchronously, so the test waits for btnOk to be visible
        // before confirming.
        driver.await(() -> driver.view(driver.id("btnOk")).getVisibility() == android.view.View.VISIBLE);
        driver.click(driver.id("btnOk"));
        ResourceTesting.clickText(driver, "确定");
        // The student's balance drops from 500 to 400 and the owner's reads 100, so exactly 100
        // moved.
        assertEquals(400, backend.store().find("purses", "uid", 10001).get("balance"));
        assertEquals(100, backend.store().find("purses", "uid", 10002).get("balance"));
    }
}
