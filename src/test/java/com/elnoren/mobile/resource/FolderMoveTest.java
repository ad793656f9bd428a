package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.resource.ui.ResourceFolderManager;
import com.elnoren.mobile.testing.AppDriver;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Resources moved into a folder of my shelf by a long press on a row, or copied into one from another user's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FolderMoveTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void aLongPressedRowMovesIntoTheFolderPicked() {
        ResourceTesting.myShelf(driver);
        View row = ResourceTesting.row(driver, "Ocean Life");
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        driver.follow();
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Object reading = backend.store().find("resFolders", "folderName", "Reading").get("id");
        assertEquals(String.valueOf(reading), String.valueOf(backend.store().find("subscriptions", "key", "video-ocean").get("cfid")));
        assertFalse(driver.visibleTexts().toString(), driver.visibleTexts().contains("Ocean Life"));
    }

    /** An item moved out of a folder of my shelf to the root leaves that folder on the server too. */
    @Test
    public void anItemMovedOutOfAFolderLeavesItOnTheServer() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickInRow(driver, "Classic Poems", "移动");
        ResourceTesting.clickText(driver, "返回");
        ResourceTesting.clickText(driver, "根目录");
        ResourceTesting.clickText(driver, "确定");
        assertTrue(driver.await(() -> "-1".equals(String.valueOf(backend.store().find("subscriptions", "key", "audio-poems").get("cfid")))));
    }

    @Test
    public void anItemOfAnotherUsersFolderIsCopiedIntoMine() {
        Store store = backend.store();
        Map<String, Object> picks = store.insert("resFolders", Store.row("uid", "10002", "folderName", "Teacher Picks", "pid", -1, "shareType", 0));
        store.insert("subscriptions", Store.row("uid", "10002", "cataid", "100000017", "cataName", "文件夹", "key",
                String.valueOf(picks.get("id")), "cfid", -1, "topsign", 0, "order", 0, "time", System.currentTimeMillis(),
                "content", Store.row("cfid", picks.get("id"), "folderName", "Teacher Picks", "pid", -1, "shareType", 0, "uid", "10002")));
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", "10002")) {
            s.put("cfid", "np-city".equals(s.get("key")) ? picks.get("id") : s.get("cfid"));
        }
        ResourceTesting.fetchMyShelf(driver);
        ResourceTesting.talentsShelf(driver, "Wang Fang");
        ResourceTesting.clickText(driver, "Teacher Picks");
        driver.click(ResourceTesting.row(driver, "City Daily").findViewById(driver.id("ibtnAdd")));
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Object reading = store.find("resFolders", "folderName", "Reading").get("id");
        Map<String, Object> copied = null;
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", "10001")) {
            copied = "np-city".equals(s.get("key")) ? s : copied;
        }
        assertEquals(String.valueOf(reading), String.valueOf(copied.get("cfid")));
    }

    /** Another user's shelf counts its folders' items as soon as it lists them, while the tree is still being built. */
    @Test
    public void foldersCountNothingBeforeTheTreeIsBuilt() {
        ResourceFolderManager.getInstance().clear();
        assertEquals(0, ResourceFolderManager.getInstance().countResources(1));
    }
}
