/*
 * Drives the my tab after a pull-to-refresh sync and checks deletes, moves and edits of the seeded
 * note note-student-1 in the backend store, plus the local note search. Server changes are
 * asynchronous, so each check polls the store with await. UI checks then use row lookups on the
 * current screen.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.note.ui.MoveFolderActivity;
import com.elnoren.mobile.note.ui.NoteSearchActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My notebooks and notes, the "My" tab of the notes screen, their edit and search. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    /** The my tab, pulled to refresh: synced with the server. */
    private void openMyTab() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        // pull waits until the list stops refreshing, so the synced notebooks are listed before
        // any test taps them.
        steps.pull();
    }

    @Test
    public void myTabSyncsOpensANotebookAndDeletesANote() {
        openMyTab();
        steps.open(steps.row("Math notes"));
        steps.tapIn(steps.row("Quadratic equations"), "tvDelete");
        steps.driver.clickText("删除");
        // The delete is confirmed in a dialog, and the note's row must vanish from the store, then
        // from the list.
        assertTrue(steps.driver.await(() -> backend.store().find("notes", "cid", "note-student-1") == null));
        assertTrue(!steps.shows("Quadratic equations"));
    }

    @Test
    public void aNoteMovedToTheTopFolderIsMovedOnTheServer() {
        openMyTab();
        steps.open(steps.row("Math notes"));
        steps.tapIn(steps.row("Quadratic equations"), "tvEdit");
        steps.driver.current(MoveFolderActivity.class);
        // Tapping the top-level entry moves the note, and the server then stores an empty
        // notebookCid for it.
        steps.open(steps.row("根目录"));
        assertTrue(steps.driver.await(() -> "".equals(backend.store().find("notes", "cid", "note-student-1").get("notebookCid"))));
        // After back, the note must still be listed on the screen returned to.
        steps.driver.back();
        assertTrue(steps.shows("Quadratic equations"));
    }

    /** Search of one's own notes. */
    @Test
    public void searchFindsMyNoteByAWordOfItsContent() {
        openMyTab();
        steps.driver.click(steps.row("搜索"));
        steps.driver.current(NoteSearchActivity.class);
        steps.driver.search("5x");
        assertTrue(steps.shows("Quadratic equations"));
    }

    /** My note opened on its page, edited and uploaded as the next version. */
    @Test
    public void myNoteEditedFromItsPageIsUploaded() {
        openMyTab();
        steps.open(steps.row("Math notes"));
        steps.open(steps.row("Quadratic equations"));
        steps.driver.current(ShowNoteActivity.class);
        // shown picks the tv_edit that is visible, since hidden screens may hold views with the
        // same id.
        steps.driver.click(steps.shown("tv_edit"));
        steps.driver.current(CreateNoteActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Factoring quadratics");
        steps.driver.click(steps.driver.id("btnRight"));
        assertTrue(steps.driver.await(() -> "Factoring quadratics".equals(
                backend.store().find("notes", "cid", "note-student-1").get("title"))));
        // The saved edit must leave the server's version of the note at 2.
        assertEquals(2, ((Number) backend.store().find("notes", "cid", "note-student-1").get("version")).intValue());
    }
}
