package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.note.ui.CreateNoteActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a note written in the editor from the my tab reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    @Test
    public void aNoteWrittenFromTheMyTabIsUploaded() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        steps.driver.click(steps.shown("btnRight2"));
        steps.tap("新建笔记");
        steps.driver.current(CreateNoteActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Shopping list");
        EditText content = (EditText) steps.firstEdit(steps.driver.view(steps.driver.id("contentView")));
        content.setText("Milk and bread");
        steps.driver.click(steps.driver.id("btnRight"));
        assertTrue(steps.await(() -> backend.store().find("notes", "title", "Shopping list") != null));
        Map<String, Object> note = backend.store().find("notes", "title", "Shopping list");
        assertEquals("Milk and bread", note.get("content"));
        assertEquals(10001, ((Number) note.get("uid")).intValue());
    }
}
