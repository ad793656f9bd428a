/*
 * Tests of a friend's note on the note page: reading, praising, replying, reporting, attachments,
 * taps on users, and failure cases. All UI work goes through NoteSteps, which holds the driver:
 * openNotesTab signs in and opens the notes tab, row finds a row by its text, open taps that row,
 * shown fetches a view by id name, shows checks visible text, and tapIn taps a named child inside
 * a row. Reads and praises are stored under keys of the form noteId/uid, which the tests look up
 * after each action.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.NoteReplyEditorActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A friend's note opened from the feed, read, praised, replied to and reported. */
@RunWith(RobolectricTestRunner.class)
public class NoteBodyTest {
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * The driver is reached as steps.driver, so the steps and the assertions share one app.
     */
    private final NoteSteps steps = new NoteSteps();

    @Test
    public void aFriendsNoteOpensFromTheFeedIsPraisedAndRepliedTo() {
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        steps.driver.current(ShowNoteActivity.class);
        // Opening the note records a read under note-teacher-1/10001, the note's cid and the
        // reader's uid.
        assertNotNull(backend.store().find("noteReads", "key", "note-teacher-1/10001"));
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Bring the first novel on Monday."));
        // The edit control stays hidden because the note belongs to someone else.
        assertFalse(steps.driver.view(steps.driver.id("tv_edit")).isShown());
        steps.driver.click(steps.shown("btnPraise"));
        assertNotNull(backend.store().find("notePraises", "key", "note-teacher-1/10001"));

        // Tapping the inline reply box opens a separate editor, and the reply is posted from
        // there.
        steps.driver.click(steps.shown("etReplyText"));
        steps.driver.current(NoteReplyEditorActivity.class);
        steps.driver.type(steps.driver.id("etReplyText"), "See you there.");
        steps.driver.click(steps.driver.id("btnSubmit"));
        // The reply is stored with the note's cid, so it is found by cid.
        assertEquals("See you there.", backend.store().find("noteReplies", "cid", "note-teacher-1").get("content"));
        // The reply editor opens its web page on the note once the reply is posted.
        steps.driver.current(WebAppViewerActivity.class);
        steps.driver.back();
        steps.driver.current(ShowNoteActivity.class);
        assertTrue(steps.shows("See you there."));
        // the reply sent leaves no draft: the next reply starts empty
        steps.driver.click(steps.shown("etReplyText"));
        // After a reply is sent, the reply box opens empty.
        assertEquals("", ((TextView) steps.driver.view(steps.driver.id("etReplyText"))).getText().toString());
    }

    @Test
    public void whoReadAndWhoPraisedANoteAreListed() {
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        steps.driver.click(steps.shown("btnPraise"));
        // After the student opened the note once, the readers list counts one reader.
        steps.driver.click(steps.shown("tv_read_count"));
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("1人读过这个笔记"));
        assertTrue(steps.shows("Li Ming"));
        steps.driver.back();
        // Back first, so the praise list opens from the note page and not from the readers list.
        steps.driver.click(steps.shown("rlPraiseUser"));
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("1人觉得这个笔记很赞"));
        assertTrue(steps.shows("Elnoren Demo School"));
    }

    /** The praise line names each one who praised the note: one who did before, and the reader praising it now. */
    @Test
    public void thePraiseLineNamesEachPraiser() {
        // A praise by uid 10003 is stored before the note opens, so after the reader praises there
        // are two names: the reader's first, then the earlier praiser's, joined with 、.
        backend.store().insert("notePraises", Store.row("key", "note-teacher-1/10003", "cid", "note-teacher-1",
                "uid", 10003, "time", System.currentTimeMillis()));
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        steps.driver.click(steps.shown("btnPraise"));
        TextView line = (TextView) steps.shown("tvPraiseUser");
        assertEquals("Li Ming、Alice Chen 觉得很赞", line.getText().toString());
        // onScreen checks that the line actually lies on screen, not just that its text is set.
        assertTrue(AppDriver.onScreen(line));
    }

    @Test
    public void aNoteDeletedMeanwhileOffersToReloadItsPage() {
        steps.openNotesTab("student", "student123");
        // The row is found before the delete, so the feed still lists it while the note no longer
        // exists when it opens.
        View row = steps.row("Reading week");
        backend.store().delete("notes", "cid", "note-teacher-1");
        steps.open(row);
        steps.driver.current(ShowNoteActivity.class);
        // The reload view shows and the note's body does not.
        assertTrue(steps.shown("viewReload").isShown());
        assertFalse(steps.shows("Bring the first novel on Monday."));
    }

    @Test
    public void aFriendsNoteIsReportedFromItsTextsMenu() {
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        // A long press on the content opens the menu that holds the report item.
        steps.shown("vContent").performLongClick();
        steps.driver.clickText("举报");
        steps.driver.current(GroupReportActivity.class);
        steps.driver.clickText("人身攻击");
        steps.driver.click(steps.driver.id("btnRight"));
        Map<String, Object> report = backend.store().find("reports", "sourceIdStr", "note-teacher-1");
        assertEquals("note", report.get("type"));
        // The chosen reason is stored as reportType 2, alongside type note.
        assertEquals(2, report.get("reportType"));
    }

    /** A friend's notebook attached to his note opens as his shared notebook, listing its notes. */
    @Test
    public void aNotebookAttachedToANoteListsItsNotes() {
        Map<String, Object> note = backend.store().find("notes", "cid", "note-teacher-1");
        // One attachment of attachmentType 10 carries the notebook nb-teacher-1; the copy below
        // keeps the note's other fields, and both notes are expected in that notebook's list.
        note.put("attachments", "[{\"attachmentType\":10,\"att_notebook\":{\"cid\":\"nb-teacher-1\",\"name\":\"Lesson plans\",\"openedState\":1}}]");
        Map<String, Object> second = new java.util.HashMap<>(note);
        second.put("cid", "note-teacher-2");
        second.put("title", "Essay topics");
        second.put("attachments", "");
        backend.store().insert("notes", second);
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        steps.driver.current(ShowNoteActivity.class);
        steps.driver.clickText("Lesson plans");
        steps.driver.current(ShareNoteListActivity.class);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Lesson plans") && steps.shows("Reading week") && steps.shows("Essay topics"));
    }

    /** A tap on a replier's avatar or on a name in an answer opens that user; back, a tap on the answer still answers it. */
    @Test
    public void avatarAndNameTapsOpenTheUser() throws Exception {
        // Posts two replies straight to the backend's reply URL: one by 10003, then one by 10002
        // that answers it through replyToId, using the id read back from the store.
        new java.net.URL(com.elnoren.mobile.UrlBuilder.url("group", "buildAddReply", "uid", 10003, "type", "note",
                "cid", "note-teacher-1", "content", "The library has extra copies of both.")).openStream().close();
        Object id = backend.store().find("noteReplies", "content", "The library has extra copies of both.").get("id");
        new java.net.URL(com.elnoren.mobile.UrlBuilder.url("group", "buildAddReply", "uid", 10002, "type", "note",
                "cid", "note-teacher-1", "replyToId", id, "content", "Thanks, Alice.")).openStream().close();
        steps.openNotesTab("student", "student123");
        steps.open(steps.row("Reading week"));
        // The avatar in the first reply's row opens that replier's profile.
        steps.tapIn(steps.row("The library has extra copies of both."), "ivAvatar");
        assertTrue(steps.driver.follow() instanceof LoginInfoActivity);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Alice Chen"));
        steps.driver.back();
        TextView answer = (TextView) steps.row("The library has extra copies of both.").findViewById(steps.driver.id("tvReply"));
        // a finger on the name "Wang Fang" at the answer's start
        assertTrue(steps.driver.tap(answer, 3) instanceof LoginInfoActivity);
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Wang Fang"));
        steps.driver.back();
        // A click on the answer away from a name answers it instead: the reply box hint names the
        // answer's author.
        steps.driver.click(steps.row("The library has extra copies of both.").findViewById(steps.driver.id("tvReply")));
        assertEquals("回复 Wang Fang", ((TextView) steps.driver.view(steps.driver.id("etReplyText"))).getHint().toString());
    }

    /** A note's page opened without the note's id says so and closes. */
    @Test
    public void aNotePageWithoutANoteIdSaysSoAndCloses() {
        steps.openNotesTab("student", "student123");
        // The Intent has only from=1 and no note id, so the page shows a toast and does not stay
        // on top.
        steps.driver.launch(new Intent(steps.driver.app(), ShowNoteActivity.class).putExtra("from", 1));
        assertEquals("获取笔记正文失败", ShadowToast.getTextOfLatestToast());
        assertFalse(steps.driver.current() instanceof ShowNoteActivity);
    }
}
