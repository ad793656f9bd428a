package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.user.UserInfo;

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

    private Map<String, Object> subscription(String key) {
        return backend.store().find("subscriptions", "key", key);
    }
}
