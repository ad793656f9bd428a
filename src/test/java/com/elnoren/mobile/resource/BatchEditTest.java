package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.testing.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A folder's batch editor, from the folder's more menu: the selected items deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BatchEditTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void deleteTheSelectedItemsOfAFolder() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickInRow(driver, "Science News", "移动");
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        ResourceTesting.clickText(driver, "Reading");
        driver.click(driver.id("btnRight2"));
        driver.clickText("编辑");
        ResourceTesting.clickText(driver, "Classic Poems");
        ResourceTesting.clickText(driver, "删除");
        ResourceTesting.clickText(driver, "确定");
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Classic Poems"));
        assertNull(backend.store().find("subscriptions", "key", "audio-poems"));
        assertEquals("rss-science", backend.store().find("subscriptions", "key", "rss-science").get("key"));
    }
}
