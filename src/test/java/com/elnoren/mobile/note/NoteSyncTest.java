/*
 * Drives the notes tab's "my" view through two pulls, changing the backend store's rows between
 * them, to check that a later pull brings in server-side changes and that a local edit loses to a
 * newer server version. Each test signs in through NoteSteps, switches to rbtnMy and pulls once,
 * so the phone holds the seeded notes before the store is touched. The store is changed only after
 * that first pull so that the phone's copy is older than the server's.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.ui.CreateNoteActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my tab's sync takes what changed on the server since the last sync. */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    @Test
    public void aSecondSyncTakesANewerNoteAndANewNotebook() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        steps.pull();
        // After the first pull only the seeded notebooks exist, so the one inserted below must not
        // be listed yet.
        assertFalse(steps.shows("History"));
        // The note row is changed in place; raising its version to 2 is what makes the next pull
        // treat it as newer than the phone's copy.
        Map<String, Object> note = backend.store().find("notes", "cid", "note-student-1");
        note.put("title", "Factoring");
        note.put("version", 2);
        // The notebook row sets every column a seeded notebook has, for the same student uid
        // 10001, so the app can read it like any other.
        backend.store().insert("notebooks", Store.row("cid", "nb-student-2", "uid", 10001, "name", "History",
                "pcid", "", "openedState", 0, "top", 0, "sort", 2.0, "version", 1, "createTime", 1L,
                "updateTime", 1L, "friendsGroupIds", "", "circleGroupIds", ""));
        steps.pull();
        assertTrue(steps.shows("History"));
        // The renamed note must show inside its notebook, proving the pull replaced the phone's
        // title.
        steps.open(steps.row("Math notes"));
        assertTrue(steps.shows("Factoring"));
    }

    /** An edit of a note changed meanwhile elsewhere gives way to the server's newer version. */
    @Test
    public void anEditOfANoteChangedElsewhereTakesTheServersVersion() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        steps.pull();
        Map<String, Object> note = backend.store().find("notes", "cid", "note-student-1");
        note.put("title", "Changed on the web");
        // Version 5 is set after the first pull, so the phone's copy is already behind when the
        // edit below is saved.
        note.put("version", 5);
        steps.open(steps.row("Math notes"));
        steps.open(steps.row("Quadratic equations"));
        steps.driver.click(steps.shown("tv_edit"));
        steps.driver.current(CreateNoteActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Changed on the phone");
        steps.driver.click(steps.driver.id("btnRight"));
        // await returns whether the condition came true in time; asserting it fails the test
        // instead of moving on while the phone still holds its own title.
        assertTrue(steps.driver.await(() -> "Changed on the web".equals(
                NoteDao.getInstance(steps.driver.app()).getNoteByCid("note-student-1").getTitle())));
        assertEquals("Changed on the web", backend.store().find("notes", "cid", "note-student-1").get("title"));
    }
}
