package com.elnoren.mobile.note;

import static org.junit.Assert.assertTrue;

import com.elnoren.backend.BackendRule;
import com.fanzhou.widget.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: my notebooks and notes, the "My" tab of the notes screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    @Test
    public void myTabSyncsOpensANotebookAndDeletesANote() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        ((PullToRefreshListView) steps.driver.view(steps.driver.id("lvTopic"))).refresh();
        steps.driver.follow();
        steps.open(steps.row("Math notes"));
        steps.tapIn(steps.row("Quadratic equations"), "tvDelete");
        steps.tap("删除");
        assertTrue(steps.await(() -> backend.store().find("notes", "cid", "note-student-1") == null));
        assertTrue(!steps.shows("Quadratic equations"));
    }
}
