/*
 * Checks the group tree on the groups tab and the list editor, acting as the student account, user
 * 10001. place finds that user's own placement row for a group, with its top, sort and folderId.
 * members reads a group's member list. Each tree action is taken through a button inside a list
 * row, found by its text through GroupSteps, and is checked on screen and against these store
 * rows.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.branch.GroupListEditorActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The group tree and its activity on the groups tab, and the list editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupTreeTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    /**
     * Scans all groupPlaces rows of user 10001 and returns the one for the group, or null when
     * there is none. groupId is compared through Number, so any stored numeric type matches.
     */
    private Map<String, Object> place(int groupId) {
        for (Map<String, Object> p : backend.store().findAll("groupPlaces", "uid", 10001)) {
            if (((Number) p.get("groupId")).intValue() == groupId) {
                return p;
            }
        }
        return null;
    }

    private List<?> members(int groupId) {
        return (List<?>) backend.store().find("groups", "id", groupId).get("members");
    }

    @Test
    public void treePinsPraisesShieldsAndQuits() {
        steps.openGroupsTab("student", "student123");
        assertTrue(steps.shows("Study"));

        // tv_option3 pins the group: top becomes 1 and the row offers 取消置顶.
        steps.tapIn(steps.row("lv_group", "Reading Club"), "tv_option3");
        assertEquals(1, ((Number) place(3001).get("top")).intValue());
        assertTrue(steps.shows("取消置顶"));

        // tv_praise in a topic's row in the tree praises topic 3703 without opening it.
        steps.tapIn(steps.row("lv_group", "Homework 5, question 3"), "tv_praise");
        assertEquals(1, ((List<?>) backend.store().find("topics", "id", 3703).get("praises")).size());

        // The iv_arrow menu's 屏蔽该小组动态, once confirmed, stores a shield keyed by user id and group
        // id. That group's topics then leave the tree.
        steps.tapIn(steps.row("lv_group", "Book list for March"), "iv_arrow");
        steps.driver.clickText("屏蔽该小组动态");
        steps.driver.clickText("确定");
        assertNotNull(backend.store().find("shields", "key", "10001/3001"));
        assertFalse(steps.shows("Book list for March"));

        // tv_option2, once confirmed, quits the group: 10001 leaves its members and its row leaves
        // the tree.
        steps.tapIn(steps.row("lv_group", "Reading Club"), "tv_option2");
        steps.driver.clickText("确定");
        assertFalse(members(3001).contains(10001));
        assertFalse(steps.shows("Reading Club"));
    }

    @Test
    public void folderOpensAndItsGroupIsDismissedAndShortcutsOpen() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Study");
        // Inside the Study folder, the same button on Math Study deletes group 3002 from the store
        // altogether. The emptied folder then shows its empty text.
        steps.tapIn(steps.row("lv_group", "Math Study"), "tv_option2");
        steps.driver.clickText("确定");
        assertNull(backend.store().find("groups", "id", 3002));
        assertTrue(steps.shows("还没有加入小组"));

        // Back at the top level, the 移动图书馆 shortcut must open the web viewer.
        steps.driver.back();
        assertTrue(steps.shows("我的小组"));
        steps.driver.clickText("移动图书馆");
        steps.driver.current(WebAppViewerActivity.class);
    }

    @Test
    public void editorSortsAndMovesGroups() {
        steps.openGroupsTab("student", "student123");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("编辑排序");
        // In the editor the second row is moved to the top. Saving with btnRight must give group
        // 3001's place a lower sort than folder 3501.
        steps.driver.current(GroupListEditorActivity.class);
        ((DragSortListView) steps.driver.view(steps.driver.id("lv_group"))).moveItem(1, 0);
        steps.driver.click(steps.driver.id("btnRight"));
        assertTrue(((Number) place(3001).get("sort")).intValue()
                < ((Number) backend.store().find("groupFolders", "id", 3501).get("sort")).intValue());

        // tv_option on a group row opens the move choice, and picking Study stores folder 3501 as
        // the group's folderId.
        steps.tapIn(steps.row("lv_group", "Reading Club"), "tv_option");
        steps.driver.clickText("Study");
        // folderId is compared as a string, so any stored type matches. The last check then looks
        // for the name directly followed by its member count, where -1 means no such pair remains.
        assertEquals("3501", String.valueOf(place(3001).get("folderId")));
        // Reading Club (成员 2 人) has left the top level; the class group there has two members too.
        assertEquals(-1, Collections.indexOfSubList(steps.driver.visibleTexts(), Arrays.asList("Reading Club", "成员 2 人")));
    }
}
