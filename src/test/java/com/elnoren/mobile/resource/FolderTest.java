/*
 * Tests shelf folders through the UI and checks the store. A folder is created with friends
 * privacy and renamed. Science News is moved into Reading and Reading is opened. An item is
 * deleted inside Reading and must leave the store. Reading is forwarded to a group and must become
 * a topic there.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.resource.ui.CreateFolderActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shelf folders: created with their privacy, renamed, a resource moved into one, one opened and forwarded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FolderTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    @Test
    public void createAFriendsFolderThenRenameIt() {
        ResourceTesting.myShelf(driver);
        driver.click(driver.id("btnScan"));
        driver.clickText("新建文件夹");
        driver.current(CreateFolderActivity.class);
        driver.type(driver.id("editGroupName"), "Poetry");
        // Choosing rl_friend must save the folder with shareType "3", compared as a string.
        driver.click(driver.id("rl_friend"));
        driver.clickText("保存");
        Map<String, Object> folder = backend.store().find("resFolders", "folderName", "Poetry");
        assertEquals("3", String.valueOf(folder.get("shareType")));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Poetry"));

        ResourceTesting.clickInRow(driver, "Poetry", "编辑");
        driver.type(driver.id("editGroupName"), "Poems");
        driver.clickText("保存");
        // The same map read before the rename now holds Poems, so the rename updates that row in
        // place.
        assertEquals("Poems", folder.get("folderName"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Poems"));
    }

    @Test
    public void moveAResourceIntoAFolderAndOpenIt() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickInRow(driver, "Science News", "移动");
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "确定");
        Object reading = backend.store().find("resFolders", "folderName", "Reading").get("id");
        // Science News's cfid must be Reading's id, and the item must leave the top level.
        assertEquals(String.valueOf(reading), String.valueOf(backend.store().find("subscriptions", "key", "rss-science").get("cfid")));
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("Science News"));

        ResourceTesting.clickText(driver, "Reading");
        // Opened, Reading lists the moved Science News next to its Classic Poems.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(java.util.Arrays.asList("Science News", "Classic Poems")));
    }

    /** An item deleted inside a folder leaves the shelf on the server too: reopened, it stays gone. */
    @Test
    public void anItemDeletedInAFolderLeavesTheServer() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickInRow(driver, "Classic Poems", "删除");
        ResourceTesting.clickText(driver, "确定");
        // The row keyed audio-poems may leave the store only later, so await polls for it. Its
        // result is asserted, so a timeout fails the test.
        assertTrue(driver.await(() -> backend.store().find("subscriptions", "key", "audio-poems") == null));
    }

    @Test
    public void aFolderForwardedToAGroupIsATopicThere() {
        ResourceTesting.myShelf(driver);
        ResourceTesting.clickText(driver, "Reading");
        ResourceTesting.clickText(driver, "转发");
        driver.clickText("小组");
        // This await's result is not checked; the click and store lookup that follow depend on it.
        driver.await(() -> driver.visibleTexts().contains("Reading Club"));
        driver.clickText("Reading Club");
        driver.type(driver.id("et_content"), "Our reading folder");
        driver.click(driver.id("btnRight"));
        driver.await(() -> backend.store().find("topics", "content", "Our reading folder") != null);
        Map<String, Object> topic = backend.store().find("topics", "content", "Our reading folder");
        // assertEquals(Object, Object) is used here with 3001 boxed to an Integer, so the stored
        // groupId must be an Integer equal to 3001.
        assertEquals(3001, topic.get("groupId"));
        assertTrue(String.valueOf(topic.get("attachment")), String.valueOf(topic.get("attachment")).contains("Reading"));
    }
}
