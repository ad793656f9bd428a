/*
 * Drives the app through its screens to check that a group's resource library and its home screen
 * follow each other. Each test signs in through GroupSteps and opens group 3001 from the groups
 * tab. It reaches the library through the 资料管理 entry of the group's btnRight menu and acts there.
 * It then checks both the visible texts and the rows the BackendRule store holds afterwards. Tests
 * that need a library to start from insert one folder row in groupResources before the app is
 * launched. In the other tests the group opens on its topics.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.group.branch.TopicListActivity;
import com.elnoren.mobile.group.ui.GroupResourceActivity;
import com.elnoren.mobile.group.ui.ResourceFolderCreatorActivity;
import com.elnoren.mobile.resource.ui.ResourceSelectorActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group with resources opens on them; a resource deleted
 * in its library, the group's resource count is loaded again and its home turns to its topics.
 * A folder is added to the library, and a member adds a resource of his shelf to a folder of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupResourceTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own rule object and
     * reaches the store through it.
     */
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Holds the test's AppDriver, so every test begins with launch or openGroupsTab before any
     * click.
     */
    private final GroupSteps steps = new GroupSteps();

    @Test
    public void resourceDeletedFromTheLibraryReloadsTheGroupsCount() {
        // One folder row in the library of group 3001. Its key and cfid both point to 4501, and
        // its content JSON carries the folder name the library screen lists, so the group starts
        // with a resource.
        backend.store().insert("groupResources", Store.row("id", "5101", "groupId", 3001, "cataid", "100000017",
                "cataName", "文件夹", "key", "4501", "cfid", 4501, "owner", "10002",
                "content", "{\"folderName\":\"Term papers\",\"cfid\":4501}"));
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        // With a resource in its library, the group's home shows the 话题:2 text and not the seeded
        // topic's title.
        assertTrue(steps.shows("话题:2"));
        assertFalse(steps.shows("Book list for March"));

        // The group's btnRight menu holds 资料管理, which opens the library screen listing the
        // inserted folder.
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("资料管理");
        steps.driver.current(GroupResourceActivity.class);
        assertTrue(steps.shows("Term papers"));
        // Deleting asks first. Only after 确定 must the row be gone from the store and the library
        // show its empty text.
        steps.driver.clickText("删除");
        steps.driver.clickText("确定");
        assertNull(backend.store().find("groupResources", "id", "5101"));
        assertTrue(steps.shows("文件夹是空的"));

        // Back on the group's home, the count is loaded again. With the library now empty, the
        // topics show and the 话题:2 text is gone.
        steps.driver.back();
        steps.driver.current(TopicListActivity.class);
        assertTrue(steps.shows("Book list for March"));
        assertFalse(steps.shows("话题:2"));
    }

    @Test
    public void folderIsAddedToTheLibrary() {
        steps.openGroupsTab("teacher", "teacher123");
        steps.driver.clickText("Reading Club");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("资料管理");
        steps.driver.current(GroupResourceActivity.class);
        // The library's own btnRight menu offers 新建文件夹, which opens the folder creator. There the
        // btnRight button saves the name typed in et_name.
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("新建文件夹");
        steps.driver.current(ResourceFolderCreatorActivity.class);
        steps.driver.type(steps.driver.id("et_name"), "Essays");
        steps.driver.click(steps.driver.id("btnRight"));

        // Saving returns to the library, which lists the new folder. The row the store finds for
        // group 3001 must carry the typed name inside its content JSON.
        steps.driver.current(GroupResourceActivity.class);
        assertTrue(steps.shows("Essays"));
        Map<String, Object> folder = backend.store().find("groupResources", "groupId", 3001);
        assertTrue(String.valueOf(folder.get("content")).contains("Essays"));
    }

    @Test
    public void folderAddedTurnsTheGroupsHomeToItsResources() {
        steps.openGroupsTab("teacher", "teacher123");
        // opened by its id from the activity below the tree, so the screen loads the group itself
        steps.tapIn(steps.row("lv_group", "Book list for March"), "tv_name");
        // Opened this way, the home still shows the topics, since the library holds nothing yet.
        steps.driver.current(TopicListActivity.class);
        assertTrue(steps.shows("Book list for March"));
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("资料管理");
        // Same path to a new folder as in folderIsAddedToTheLibrary, reached from this other entry
        // to the group.
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("新建文件夹");
        steps.driver.type(steps.driver.id("et_name"), "Essays");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.current(GroupResourceActivity.class);

        // Back from a library that now holds a folder, the home turns to the 话题:2 text and hides
        // the topics. This is the reverse of the delete test.
        steps.driver.back();
        steps.driver.current(TopicListActivity.class);
        assertTrue(steps.shows("话题:2"));
        assertFalse(steps.shows("Book list for March"));
    }

    @Test
    public void shelfResourceIsAddedToALibraryFolder() {
        backend.store().insert("groupResources", Store.row("id", "5101", "groupId", 3001, "cataid", "100000017",
                "cataName", "文件夹", "key", "4501", "cfid", 4501, "owner", "10002",
                "content", "{\"folderName\":\"Term papers\",\"cfid\":4501}"));
        // Launched and signed in step by step instead of through openGroupsTab, because the shelf
        // must be fetched on tab 0 before the groups tab is opened.
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        // the picker lists the shelf the phone holds: it is fetched when the user opens it
        steps.driver.tab(0);
        // A click on the rootView inside userFlower, then on 订阅者 7, makes the app fetch the shelf.
        steps.driver.click(steps.driver.view(steps.driver.id("userFlower")).findViewById(steps.driver.id("rootView")));
        steps.driver.clickText("订阅者 7");
        steps.driver.back();
        // A dialog is still showing after back; it is dismissed so the next clicks reach tab 4.
        ShadowDialog.getLatestDialog().dismiss();
        steps.driver.tab(4);
        steps.driver.clickText("Reading Club");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("资料管理");
        // Inside the Term papers folder, the btnRight menu's 添加资料 and then 书房 open the resource
        // selector over the shelf.
        steps.driver.clickText("Term papers");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("添加资料");
        steps.driver.clickText("书房");
        steps.driver.current(ResourceSelectorActivity.class);
        steps.driver.clickText("Library Guide");
        // The confirm button counts the one picked resource as 确定(1). Confirming returns to the
        // library, which lists it.
        steps.driver.clickText("确定(1)");

        steps.driver.current(GroupResourceActivity.class);
        assertTrue(steps.shows("Library Guide"));
        // The added resource's row, found by its key app-guide, must hold the inserted folder's
        // cfid 4501 as its parentCfid. That places it inside that folder rather than at the
        // library's top.
        Map<String, Object> added = backend.store().find("groupResources", "key", "app-guide");
        assertEquals("4501", String.valueOf(added.get("parentCfid")));
    }
}
