package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.note.ui.VoiceRecordFragment;
import com.elnoren.mobile.testing.AppDriver;
import com.easemob.util.VoiceRecorder;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A note written in the editor from the my tab reaches the server, in the notebook picked. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    /** The editor of a new note, opened from the my tab's menu (synced first when asked). */
    private void openEditor(boolean synced) {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.driver.id("rbtnMy"));
        if (synced) {
            steps.pull();
        }
        steps.driver.click(steps.shown("btnRight2"));
        steps.driver.clickText("新建笔记");
        steps.driver.current(CreateNoteActivity.class);
    }

    private void write(String title, String text) {
        steps.driver.type(steps.driver.id("etTitle"), title);
        EditText content = AppDriver.find(steps.driver.view(steps.driver.id("contentView")), EditText.class);
        content.setText(text);
        steps.driver.click(steps.driver.id("btnRight"));
    }

    @Test
    public void aNoteWrittenFromTheMyTabIsUploaded() {
        openEditor(false);
        write("Shopping list", "Milk and bread");
        assertTrue(steps.driver.await(() -> backend.store().find("notes", "title", "Shopping list") != null));
        Map<String, Object> note = backend.store().find("notes", "title", "Shopping list");
        assertEquals("Milk and bread", note.get("content"));
        assertEquals(10001, ((Number) note.get("uid")).intValue());
    }

    /** The notebook picker of the editor puts the new note in the notebook picked. */
    @Test
    public void aNotebookPickedInTheEditorHoldsTheNote() {
        openEditor(true);
        steps.driver.click(steps.driver.id("tvTitle2"));
        steps.driver.click(shadowOf(steps.driver.app()).getLatestPopupWindow().getContentView()
                .findViewById(steps.driver.id("rlNote")));
        steps.open(steps.row("Math notes"));
        steps.driver.current(CreateNoteActivity.class);
        write("Vectors", "Dot and cross products");
        assertTrue(steps.driver.await(() -> backend.store().find("notes", "title", "Vectors") != null));
        assertEquals("nb-student-1", backend.store().find("notes", "title", "Vectors").get("notebookCid"));
    }

    /**
     * The picker's recent rows: the current notebook (the root) is grey, and a group's row recycled
     * from it is not.
     */
    @Test
    public void aGroupRowRecycledFromTheCurrentNotebookInThePickerIsNotGrey() {
        openEditor(false);
        NoteBook root = new NoteBook();
        root.setCid("-1");
        root.setName("根目录");
        new ForwardHistoryManager().add(steps.driver.app(), root);
        Group group = new Group();
        group.setId("2001");
        group.setName("Reading club");
        new ForwardHistoryManager().save(steps.driver.app(), group);
        steps.driver.click(steps.driver.id("tvTitle2"));
        ListView list = (ListView) shadowOf(steps.driver.app()).getLatestPopupWindow().getContentView()
                .findViewById(steps.driver.id("lvRecent"));
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int groupRow = ((ForwardHistory) adapter.getItem(0)).getTargetType() == 1 ? 0 : 1;
        View row = adapter.getView(1 - groupRow, null, list);
        TextView name = (TextView) row.findViewById(steps.driver.id("tvName"));
        assertEquals(steps.driver.app().getResources().getColor(R.color.gray_999999), name.getCurrentTextColor());
        adapter.getView(groupRow, row, list);
        assertEquals("Reading club", name.getText().toString());
        assertEquals(0xff333333, name.getCurrentTextColor());
    }

    /** A note being written is kept as a local draft when a screen covers the editor. */
    @Test
    public void aCoveredEditorKeepsADraftThatDoneUploads() {
        openEditor(false);
        steps.driver.type(steps.driver.id("etTitle"), "Half written");
        steps.driver.launch(new Intent(steps.driver.app(), ShowNoteActivity.class).putExtra("noteId", "note-teacher-1"));
        List<Note> drafts = NoteDao.getInstance(steps.driver.app()).getNotesByStatus(5);
        assertEquals("Half written", drafts.get(0).getTitle());
        assertNull(backend.store().find("notes", "title", "Half written"));
        steps.driver.back();
        steps.driver.click(steps.driver.view(steps.driver.id("btnRight")));
        assertTrue(steps.driver.await(() -> backend.store().find("notes", "title", "Half written") != null));
    }

    /** The note picker, as the editors use it: a note of mine attached to the new note. */
    @Test
    public void aNotePickedFromMyNotesIsAttached() {
        openEditor(true);
        steps.driver.click(steps.driver.id("iv_operation"));
        steps.driver.clickText("笔记");
        steps.open(steps.row("Math notes"));
        steps.open(steps.row("Quadratic equations"));
        steps.driver.click(steps.shown("btnRight2"));
        steps.driver.current(CreateNoteActivity.class);
        write("Revision", "See the attached note");
        assertTrue(steps.driver.await(() -> backend.store().find("notes", "title", "Revision") != null));
        assertTrue(String.valueOf(backend.store().find("notes", "title", "Revision").get("attachments"))
                .contains("note-student-1"));
    }

    /** A voice note: 语音 opens the recorder in the editor, showing the record picture; the recording is uploaded and saved with the note. */
    @Test
    public void aVoiceRecordingIsSavedWithTheNote() throws Exception {
        openEditor(false);
        steps.driver.click(steps.driver.id("iv_operation"));
        steps.driver.clickText("语音");
        assertTrue(steps.driver.onScreen("tvTagRemind") && steps.driver.onScreen("vPlayProgressView"));
        assertEquals(R.drawable.icon_record_voice_start, shadowOf(((ImageView) steps.driver.view(steps.driver.id("vPlayProgressView")))
                .getDrawable()).getCreatedFromResId());
        Fragment editor = steps.driver.current(CreateNoteActivity.class).getSupportFragmentManager()
                .findFragmentById(steps.driver.id("flContainer"));
        VoiceRecordFragment recorder = null;
        for (Fragment f : editor.getChildFragmentManager().getFragments()) {
            recorder = f instanceof VoiceRecordFragment ? (VoiceRecordFragment) f : recorder;
        }
        // The recording's timer ticks on the recorder's one timer thread with a sleep that only
        // moves the test's clock on: the thread is held till the recording stops.
        Field timer = VoiceRecordFragment.class.getDeclaredField("executor");
        timer.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        ((Executor) timer.get(null)).execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        steps.driver.click(steps.driver.id("vPlayProgressView"));
        Field field = VoiceRecordFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) field.get(recorder)).getVoiceFilePath())) {
            out.write("#!AMR\n".getBytes());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        steps.driver.click(steps.driver.id("vPlayProgressView"));
        hold.countDown();
        steps.driver.follow();
        assertTrue(steps.driver.visibleTexts().toString(), steps.driver.visibleTexts().containsAll(Arrays.asList("取消", "确定")));
        assertTrue(steps.driver.onScreen("btnCancal") && steps.driver.onScreen("btnOk"));
        steps.driver.click(steps.driver.id("btnOk"));
        write("Lecture", "Recorded in class");
        assertTrue(steps.driver.await(() -> backend.store().find("notes", "title", "Lecture") != null));
        String attachments = String.valueOf(backend.store().find("notes", "title", "Lecture").get("attachments"));
        assertTrue(attachments, attachments.contains("\"att_voice\"") && attachments.contains("\"fileLength\":6"));
    }

    /** Share tapped in the editor of a new note, before the note is saved, leaves the editor open. */
    @Test
    public void shareBeforeANewNoteIsSavedKeepsTheEditor() {
        openEditor(false);
        steps.driver.click(steps.driver.id("iv_share"));
        steps.driver.current(CreateNoteActivity.class);
    }
}
