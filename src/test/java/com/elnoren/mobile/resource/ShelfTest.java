package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My shelf, opened from the flower stats: its subscriptions fetched and kept, pinned, unsubscribed, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShelfTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void myShelfShowsTheServersSubscriptionsAndKeepsThemLocally() {
        ResourceTesting.myShelf(driver);
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Reading", "Science News", "Reading Club")));
        assertTrue(texts.toString(), !texts.contains("Classic Poems"));
        UserInfo user = LoginManager.getInstance(driver.app()).getCurrentUser();
        assertEquals(backend.store().findAll("subscriptions", "uid", "10001").size(),
                ResourceDao.getInstance(driver.app()).countByUnit(user.getId(), user.getUnitId()));
    }

    @Test
    public void pinUnsubscribeAndFolderDeleteReachTheServer() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickInRow(driver, "Science News", "置顶");
        assertEquals("1", String.valueOf(subscription("rss-science").get("topsign")));

        ResourceTesting.clickInRow(driver, "Ocean Life", "删除");
        ResourceTesting.clickText(driver, "确定");
        assertNull(subscription("video-ocean"));

        ResourceTesting.clickInRow(driver, "Reading", "删除");
        ResourceTesting.clickText(driver, "确定");
        assertNull(subscription("audio-poems"));
        assertTrue(!driver.visibleTexts().contains("Reading"));
    }

    /** A sync check made while nobody is signed in does not keep the signed-in user's shelf order from syncing. */
    @Test
    public void aSyncCheckWhileSignedOutLeavesTheNextUsersSyncFree() {
        ResourceSyncManager.getInstance().checkSyncStatus(driver.app());
        ResourceTesting.myShelf(driver);
        ResourceSyncManager.getInstance().setSyncDone(driver.app(), false);
        ResourceSyncManager.getInstance().checkSyncStatus(driver.app());
        assertTrue(driver.await(() -> ResourceSyncManager.getInstance().isSyncDone(driver.app())));
    }

    /** My shelf, once closed, leaves no screen behind in the shelf's change and sync notifiers. */
    @Test
    public void aClosedShelfLeavesTheNotifiers() throws Exception {
        java.lang.reflect.Field storeListeners = ResourceStore.class.getDeclaredField("listeners");
        storeListeners.setAccessible(true);
        // The singletons outlive a test, so screens left open by earlier tests may still be there.
        int stored = ((List<?>) storeListeners.get(ResourceStore.getInstance())).size();
        int synced = ResourceSyncManager.getInstance().listeners.size();
        ResourceTesting.fetchMyShelf(driver);
        assertEquals(stored, ((List<?>) storeListeners.get(ResourceStore.getInstance())).size());
        assertEquals(synced, ResourceSyncManager.getInstance().listeners.size());
    }

    /** The scanner's manual input opens the shelf's ISBN panel: cancel closes it, search looks the ISBN up. */
    @Test
    public void manualIsbnIsCancelledOrSearched() {
        ResourceTesting.myShelf(driver);
        View panel = driver.view(driver.id("manualInputIsbn"));
        askForManualInput();
        assertEquals(View.VISIBLE, panel.getVisibility());
        driver.click(panel.findViewById(driver.id("btnCancel")));
        assertEquals(View.GONE, panel.getVisibility());

        askForManualInput();
        driver.type(driver.id("etISBN"), "9787020002207");
        driver.click(panel.findViewById(driver.id("btnSearch")));
        WebViewerParams params = driver.current(WebAppViewerActivity.class).getIntent().getParcelableExtra("webViewerParams");
        assertTrue(params.getUrl(), params.getUrl().contains("9787020002207"));
    }

    private void askForManualInput() {
        driver.clickText("扫一扫");
        driver.clickText("扫一扫");
        driver.clickText("手动输入");
    }

    private Map<String, Object> subscription(String key) {
        return backend.store().find("subscriptions", "key", key);
    }
}
