package com.elnoren.mobile.note;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a friend's note opened from the feed, read and praised. */
@RunWith(RobolectricTestRunner.class)
public class NoteBodyTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    @Test
    public void aFriendsNoteOpensFromTheFeedAndIsPraised() {
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        steps.driver.current(ShowNoteActivity.class);
        assertNotNull(backend.store().find("noteReads", "key", "note-teacher-1/10001"));
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Bring the first novel on Monday."));
        steps.driver.click(steps.shown("btnPraise"));
        assertNotNull(backend.store().find("notePraises", "key", "note-teacher-1/10001"));
    }
}
