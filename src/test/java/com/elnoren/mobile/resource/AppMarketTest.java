/*
 * Checks the app market against the backend store. ResourceTesting.myShelf loads the shelf, then a
 * back press and a dialog dismissal lead back to the home screen, where the add menu opens the
 * market. Each tap in a market row is then judged twice: on screen by the row's button label, and
 * in the store through the subscription helper, which scans the rows of uid 10001.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app market from the home's add menu, my shelf once loaded: an app added to the shelf, another taken off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AppMarketTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets a new BackendRule.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void addOneAppAndRemoveAnother() {
        ResourceTesting.myShelf(driver);
        driver.back();
        // getLatestDialog must find a dialog here or the call throws; dismissing it lets the add
        // button below take the click.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        driver.click(driver.id("btnAdd"));
        driver.clickText("应用市场");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("City Daily"));

        ResourceTesting.clickInRow(driver, "City Daily", "添加");
        // Tapping 添加 on City Daily must create a subscription row keyed np-city.
        assertNotNull(subscription("10001", "np-city"));
        assertTrue(driver.visibleTexts().toString(), AppDriver.find(ResourceTesting.row(driver, "City Daily"), "移除") != null);

        ResourceTesting.clickInRow(driver, "Science News", "移除");
        assertNull(subscription("10001", "rss-science"));
        // Only the subscription goes: the resource row keyed rss-science must still be in the
        // resources table.
        assertNotNull(backend.store().find("resources", "key", "rss-science"));
    }

    /**
     * Returns the first subscription of uid whose key matches, or null when none does. The store
     * lookups match a single field, so the key is filtered here by hand.
     */
    private java.util.Map<String, Object> subscription(String uid, String key) {
        for (java.util.Map<String, Object> s : backend.store().findAll("subscriptions", "uid", uid)) {
            if (key.equals(s.get("key"))) {
                return s;
            }
        }
        return null;
    }
}
