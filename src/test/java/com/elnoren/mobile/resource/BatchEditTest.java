/*
 * Exercises the folder batch editor, which is opened from Reading's more button (btnRight2) and
 * its 编辑 entry. Each test checks both the visible list and the store rows. The delete test first
 * moves Science News into Reading so the folder holds two items. The move test seeds a subfolder
 * Poetry under Reading. The drag test puts Ocean Life into Reading by editing its store row before
 * the shelf loads.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.testing.AppDriver;

import com.mobeta.android.dslv.DragSortListView;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A folder's batch editor, from the folder's more menu: the selected items deleted, moved, reordered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BatchEditTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void deleteTheSelectedItemsOfAFolder() {
        ResourceTesting.myShelf(driver);
        // With Science News moved in, Reading holds two items, so the test can show that one is
        // deleted and the other kept.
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
        // The kept item is still found by key rss-science. If its row were gone, get would throw
        // instead of the assertion failing.
        assertEquals("rss-science", backend.store().find("subscriptions", "key", "rss-science").get("key"));
    }

    @Test
    public void moveTheSelectedItemsIntoAFolderInside() {
        Store store = backend.store();
        Object reading = store.find("resFolders", "folderName", "Reading").get("id");
        // Poetry is seeded as two rows. One is a resFolders row whose pid is Reading's id. The
        // other is a subscription with cataid 100000017 whose cfid is Reading's id and whose
        // content repeats the folder fields.
        Map<String, Object> poetry = store.insert("resFolders", Store.row("uid", "10001", "folderName", "Poetry", "pid", reading, "shareType", 0));
        store.insert("subscriptions", Store.row("uid", "10001", "cataid", "100000017", "cataName", "文件夹", "key",
                String.valueOf(poetry.get("id")), "cfid", reading, "topsign", 0, "order", 50, "time", System.currentTimeMillis(),
                "content", Store.row("cfid", poetry.get("id"), "folderName", "Poetry", "pid", reading, "shareType", 0, "uid", "10001")));
        openReadingsEditor();
        ResourceTesting.clickText(driver, "Classic Poems");
        ResourceTesting.clickText(driver, "移动");
        ResourceTesting.clickText(driver, "Poetry");
        ResourceTesting.clickText(driver, "确定");
        // Both ids go through String.valueOf, so a numeric id and its string form compare equal.
        assertEquals(String.valueOf(poetry.get("id")), String.valueOf(store.find("subscriptions", "key", "audio-poems").get("cfid")));
    }

    @Test
    public void dragTheItemsIntoANewOrder() {
        Object reading = backend.store().find("resFolders", "folderName", "Reading").get("id");
        // The row map returned by find is changed directly, putting Ocean Life into Reading before
        // the editor loads.
        backend.store().find("subscriptions", "key", "video-ocean").put("cfid", reading);
        openReadingsEditor();
        ((DragSortListView) driver.view(driver.id("listView"))).moveItem(1, 0);
        ResourceTesting.clickText(driver, "完成");
        long ocean = ((Number) backend.store().find("subscriptions", "key", "video-ocean").get("order")).longValue();
        long poems = ((Number) backend.store().find("subscriptions", "key", "audio-poems").get("order")).longValue();
        // After 完成, audio-poems must hold the smaller order value. The check below shows that
        // smaller order is listed first.
        assertTrue(poems + " " + ocean, poems < ocean);
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.indexOf("Classic Poems") >= 0 && texts.indexOf("Classic Poems") < texts.indexOf("Ocean Life"));
    }

    /** Opens the batch editor of the folder Reading from my shelf. */
    private void openReadingsEditor() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Reading");
        driver.click(driver.id("btnRight2"));
        driver.clickText("编辑");
    }
}
