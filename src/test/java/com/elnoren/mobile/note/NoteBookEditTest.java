/*
 * Drives the notebook editor through the UI as the signed-in student and checks the result in the
 * backend rule's store. Each test reaches the editor by the same helper, picks a sharing option
 * and saves with btnRight. A successful save is read from the store's notebooks rows, and a
 * refused one from the latest toast and the absent row.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.note.ui.NoteBookEditActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A notebook created from the my tab, open to friends, reaches the server and the list. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookEditTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    /**
     * Leaves the test on NoteBookEditActivity with the name typed but not saved. The current call
     * fails the test if another screen shows, so the sharing taps that follow land in the editor.
     */
    private void openNewNotebook(String name) {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        steps.driver.click(steps.shown("btnRight2"));
        steps.driver.clickText("新建文件夹");
        steps.driver.current(NoteBookEditActivity.class);
        steps.driver.type(steps.driver.id("editName"), name);
    }

    @Test
    public void aNotebookSharedWithFriendsIsCreated() {
        openNewNotebook("Physics");
        steps.driver.click(steps.driver.id("ll_shareToFriend"));
        steps.driver.click(steps.driver.id("btnRight"));
        // The upload is asynchronous, so the store is polled through await before its row is read.
        assertTrue(steps.driver.await(() -> backend.store().find("notebooks", "name", "Physics") != null));
        Map<String, Object> book = backend.store().find("notebooks", "name", "Physics");
        assertEquals(1, ((Number) book.get("openedState")).intValue());
        assertEquals(10001, ((Number) book.get("uid")).intValue());
        assertTrue(steps.shows("Physics"));
    }

    @Test
    public void aNotebookSharedWithGroupsNeedsAGroup() {
        openNewNotebook("Chemistry");
        steps.driver.click(steps.driver.id("ll_share"));
        steps.driver.click(steps.driver.id("btnLeft"));
        steps.driver.current(NoteBookEditActivity.class);
        // With group sharing chosen and no group selected, saving is refused: the toast shows, the
        // editor stays and nothing reaches the store.
        steps.driver.click(steps.driver.id("btnRight"));
        assertEquals("请选择共享小组", ShadowToast.getTextOfLatestToast());
        steps.driver.current(NoteBookEditActivity.class);
        assertNull(backend.store().find("notebooks", "name", "Chemistry"));
    }

    /** A notebook shared with a group, made private with the group removed, is no longer shared with it. */
    @Test
    public void aGroupRemovedFromASharedNotebookIsRemovedOnTheServer() {
        openNewNotebook("Biology");
        steps.driver.click(steps.driver.id("ll_share"));
        steps.driver.click(steps.driver.id("rlGroup"));
        // The row's checkbox selects the group, and the confirm button's text then carries the
        // count of groups chosen, one here.
        steps.driver.click(steps.row("Reading Club").findViewById(steps.driver.id("cbSelector")));
        steps.driver.clickText("确定(1)");
        steps.driver.current(NoteBookEditActivity.class);
        steps.driver.click(steps.driver.id("btnRight"));
        assertTrue(steps.driver.await(() -> backend.store().find("notebooks", "name", "Biology") != null));
        // Once saved, the notebook has a row whose tvEdit reopens it in the editor, where the
        // chosen group has a row of its own.
        steps.tapIn(steps.row("Biology"), "tvEdit");
        steps.driver.current(NoteBookEditActivity.class);
        steps.tapIn(steps.row("Reading Club"), "tvDelete");
        steps.driver.clickText("确定");
        steps.driver.click(steps.driver.id("ll_personnal"));
        steps.driver.click(steps.driver.id("btnRight"));
        // Removing the group and switching to private must leave circleGroupIds as an empty
        // string, and the poll waits for that upload.
        assertTrue(steps.driver.await(() -> "".equals(backend.store().find("notebooks", "name", "Biology").get("circleGroupIds"))));
    }
}
