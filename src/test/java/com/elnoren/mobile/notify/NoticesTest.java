/*
 * Exercises notices end to end through AppDriver: listing, searching, reading, replying, praising,
 * pinning, deleting, recalling, editing and publishing, each test checking both the screen and the
 * backend store's rows. Most tests start at openNotices and then tap through screens in a fixed
 * order, since each tap expects the screen the previous one opened. row reads a table by id, so a
 * test can prime a notice's state before the app loads it or check what a tap sent. replyContent,
 * rowOf and pickGroup find views by walking lists and hierarchies where an id alone would be
 * ambiguous.
 */
package com.elnoren.mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.notify.ui.CreateHomeWorkActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.notify.ui.NoticePraiseUserActivity;
import com.elnoren.mobile.notify.ui.NoticeReadersActivity;
import com.elnoren.mobile.notify.ui.NoticeReadersSearchActivity;
import com.elnoren.mobile.notify.ui.NoticeReplyEditorActivity;
import com.elnoren.mobile.notify.ui.NoticeSearchActivity;
import com.elnoren.mobile.notify.ui.TopicDiscussionActivity;
import com.elnoren.mobile.testing.AppDriver;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindDao;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notices from the messages tab's "通知" entry, against the backend stand-in's seeded notices:
 * 6001 from the teacher to the student and Alice (Alice read it and asked a question), 6002 from
 * the teacher to the Reading Club.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /** Signs in and opens the notices from the messages tab's system messages. */
    private void openNotices(String user, String password) {
        driver.launch();
        driver.signIn(user, password);
        driver.tab(3);
        driver.clickText("系统消息");
        driver.clickText("通知");
    }

    private Map<String, Object> row(String table, int id) {
        // Gives null when no row has this id, which is how a deleted reply is checked below.
        return backend.store().find(table, "id", id);
    }

    /** Long-presses a view and taps an item of the menu that pops up. */
    private void menu(View view, String item) {
        view.performLongClick();
        // follow lets the work posted by the long press run, so the menu is on screen before its
        // item is looked up by text.
        driver.follow();
        driver.clickText(item);
    }

    private View replyContent() {
        // Each adapter position is built afresh with no recycled view; positions whose view lacks
        // tvReplyContent are skipped and the first that has one is returned, otherwise the test
        // fails below.
        ListView replies = (ListView) driver.view(driver.id("lvTopic"));
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            View content = replies.getAdapter().getView(i, null, replies).findViewById(driver.id("tvReplyContent"));
            if (content != null) {
                return content;
            }
        }
        throw new AssertionError("no reply shown");
    }

    @Test
    public void browseAndSearchNotices() {
        openNotices("student", "student123");
        List<String> texts = driver.visibleTexts();
        // The student receives 6001 directly and 6002 through the Reading Club, so both titles
        // must be listed.
        assertTrue(texts.toString(), texts.contains("Sports day on Friday") && texts.contains("Club meeting moved"));

        driver.click(driver.id("tvSearchNotice"));
        driver.current(NoticeSearchActivity.class);
        // "Club" matches only 6002's title, so the search result must keep it and drop 6001.
        driver.search("Club");
        texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Club meeting moved"));
        assertFalse(texts.toString(), texts.contains("Sports day on Friday"));
    }

    /** A notice its sender took back still shows him and its read count in a receiver's list. */
    @Test
    public void recalledNoticeShowsSenderAndReadCount() {
        // Status 1 marks the notice as recalled in the store before the list loads; the sender's
        // test below expects the app to write this same value on recall.
        row("notices", 6001).put("status", 1);
        openNotices("student", "student123");
        // The read count 1/2 follows from the seed: two receivers, of whom only Alice has read it.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("发送人：Wang ...    已读1/2"));
    }

    @Test
    public void senderPraisesPinsDeletesReplyAndRecalls() {
        openNotices("teacher", "teacher123");
        driver.clickText("Sports day on Friday");
        driver.current(NoticeBodyActivity.class);
        // The body lists both receivers' names joined by the separator shown.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Li Ming、Alice Chen"));

        // The praise button is searched only inside bottomBar, so a view with the same id
        // elsewhere on the screen is not the one tapped.
        driver.click(driver.view(driver.id("bottomBar")).findViewById(driver.id("btnPraise")));
        // After the teacher's tap the praise list must hold exactly these two ids in this order.
        assertEquals("[10002, 10003]", row("notices", 6001).get("praises").toString());

        // Pinning sets the reply's top column to 1, and the list then shows the pinned label.
        menu(replyContent(), "置顶");
        assertEquals(1, row("noticeReplies", 6101).get("top"));
        assertTrue(driver.visibleTexts().contains("置顶"));

        // Deleting needs the confirm dialog; afterwards the reply row is gone from the store and
        // the empty-comments text shows.
        menu(replyContent(), "删除");
        driver.clickText("确定");
        assertEquals(null, row("noticeReplies", 6101));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("暂无评论"));

        // The notice body's tvContent carries the long-press menu; the confirm dialog uses the
        // same recall label, so that text is tapped a second time.
        menu(driver.current().findViewById(com.fanzhou.core.R.id.tvContent), "撤回");
        driver.clickText("撤回");
        assertEquals(1, row("notices", 6001).get("status"));
        // Once recalled, the body screen is closed and the user is back on an earlier screen.
        assertFalse(driver.current() instanceof NoticeBodyActivity);
    }

    @Test
    public void readersNonReadersAndPraisers() {
        openNotices("teacher", "teacher123");
        driver.clickText("Sports day on Friday");

        driver.click(driver.id("vg_reader_count"));
        driver.current(NoticeReadersActivity.class);
        List<String> texts = driver.visibleTexts();
        // Of the two receivers one has read and one has not, so each count is 1 and both names are
        // listed.
        assertTrue(texts.toString(), texts.contains("已读（1）") && texts.contains("未读（1）"));
        assertTrue(texts.toString(), texts.contains("Alice Chen") && texts.contains("Li Ming"));

        driver.click(driver.id("searchBar"));
        driver.current(NoticeReadersSearchActivity.class);
        driver.search("Alice");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Alice Chen"));
        // Three backs leave the search and readers screens and return to the notice body, which
        // the next line checks.
        driver.back();
        driver.back();
        driver.back();
        driver.current(NoticeBodyActivity.class);

        driver.click(driver.id("rlPraiseUser"));
        driver.current(NoticePraiseUserActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Alice Chen"));
    }

    /** The row of a list that shows the text. */
    private static View rowOf(View view, String text) {
        // Depth-first: a group is returned as soon as one of its direct children is a TextView
        // with exactly this text, so the result is the innermost row around the label;
        // contentEquals compares getText's CharSequence without a String copy, and null comes back
        // when nothing matches.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                    return group;
                }
                View found = rowOf(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a group as the receivers of the notice being written. */
    private void pickGroup(String name) {
        driver.click(driver.id("btn_add"));
        driver.clickText("选择小组");
        View club = rowOf(driver.current().getWindow().getDecorView(), name);
        // The checkbox is looked up inside the matched row, so the named group is the one selected
        // rather than the first checkbox on screen.
        driver.click(club.findViewById(driver.id("cbSelector")));
        // This confirm label is the one expected with exactly one group picked.
        driver.clickText("确定(1)");
        driver.current(CreateNoticeActivity.class);
        // Back in the editor, the picked group's name must appear among the receivers.
        assertTrue(driver.visibleTexts().contains(name));
    }

    @Test
    public void publishNoticeWithReminder() {
        openNotices("teacher", "teacher123");
        driver.click(driver.id("btnRight"));
        driver.type(driver.id("etTitle"), "Parents evening");
        pickGroup("Reading Club");
        driver.click(driver.id("iv_operation"));
        driver.clickText("提醒");
        driver.current(AddRemindActivity.class);
        driver.type(driver.id("et_remind_content"), "Meet the parents at six");
        driver.click(driver.id("actionbar_tv_right"));
        driver.current(CreateNoticeActivity.class);
        assertTrue(driver.visibleTexts().contains("Meet the parents at six"));

        driver.click(driver.id("tvSend"));
        RemindDao reminders = new RemindDao(driver.app());
        // The reminder reaching the phone's store is taken as the sign that sending finished; the
        // await's result is not asserted, so the checks below are what fail if it never arrives.
        driver.await(() -> !reminders.findAll().isEmpty());
        // The sent notice's attachment must carry the reminder's text.
        assertTrue(String.valueOf(backend.store().find("notices", "title", "Parents evening").get("attachment"))
                .contains("Meet the parents at six"));
        // The reminder is kept on the phone, bound to the notice sent.
        RemindBean saved = reminders.findAll().get(0);
        assertEquals("Meet the parents at six", saved.getRemindContent());
        assertTrue(saved.getNoteJsonString(), saved.getNoteJsonString().contains("Parents evening"));
    }

    /** A note of the sender's, picked in the editor's attachment panel, goes out with the notice. */
    @Test
    public void publishNoticeWithNote() {
        openNotices("teacher", "teacher123");
        driver.click(driver.id("btnRight"));
        driver.type(driver.id("etTitle"), "Reading list");
        pickGroup("Reading Club");
        driver.click(driver.id("iv_operation"));
        driver.clickText("笔记");
        // The picker lists the notebooks kept on the phone: pulled down, it syncs them first.
        AppDriver.find(driver.current().getWindow().getDecorView(), PullToRefreshListView.class).refresh();
        // follow lets the sync started by the refresh finish, so the notebooks are listed before
        // one is tapped by name.
        driver.follow();
        // The notebook tap opens its notes and the note tap selects it; this picker's confirm
        // label uses full-width parentheses, unlike the group picker's.
        driver.clickText("Lesson plans");
        driver.clickText("Reading week");
        driver.clickText("确定（1）");
        driver.current(CreateNoticeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Reading week"));

        driver.click(driver.id("tvSend"));
        driver.await(() -> backend.store().find("notices", "title", "Reading list") != null);
        // The attachment is matched by the note's cid rather than by its title.
        assertTrue(String.valueOf(backend.store().find("notices", "title", "Reading list").get("attachment"))
                .contains("note-teacher-1"));
    }

    /** A file of the sender's cloud disk, picked from the editor's panel, goes out with the notice. */
    @Test
    public void publishNoticeWithCloudFile() {
        openNotices("student", "student123");
        driver.click(driver.id("btnRight"));
        driver.type(driver.id("etTitle"), "Syllabus");
        pickGroup("Reading Club");
        driver.click(driver.id("iv_operation"));
        driver.clickText("云盘");
        // The same label is tapped on two screens in a row before the file list is reached.
        driver.clickText("云盘");
        driver.clickText("syllabus.txt");
        driver.clickText("确定");
        driver.current(CreateNoticeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("syllabus.txt"));

        driver.click(driver.id("tvSend"));
        driver.await(() -> backend.store().find("notices", "title", "Syllabus") != null);
        // The attachment must name the picked file.
        assertTrue(String.valueOf(backend.store().find("notices", "title", "Syllabus").get("attachment"))
                .contains("syllabus.txt"));
    }

    @Test
    public void publishNoticeToGroup() {
        openNotices("teacher", "teacher123");
        driver.click(driver.id("btnRight"));
        driver.current(CreateNoticeActivity.class);
        driver.type(driver.id("etTitle"), "Exam room");
        driver.type(io.vov.vitamio.R.id.etContent, "The exam is in hall B.");
        pickGroup("Reading Club");

        driver.click(driver.id("tvSend"));
        // Waiting until the list screen in FragmentContainerActivity is back makes sure the notice
        // row exists before it is read.
        driver.await(() -> driver.current() instanceof FragmentContainerActivity);
        Map<String, Object> sent = backend.store().find("notices", "title", "Exam room");
        assertEquals("The exam is in hall B.", sent.get("content"));
        // Sending to the group resolves to its members, here only the student's id 10001.
        assertEquals("[10001]", sent.get("receivers").toString());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Exam room"));

        // The next notice finds the group among the recent receivers.
        driver.click(driver.id("btnRight"));
        driver.click(driver.id("btn_add"));
        ListView recent = (ListView) driver.view(driver.id("lvHistory"));
        // The group used last is expected at the end of the recent list; selecting the last
        // position and calling follow brings that row into view so clickText can find it.
        recent.setSelection(recent.getCount() - 1);
        driver.follow();
        driver.clickText("Reading Club");
        driver.current(CreateNoticeActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Reading Club"));
    }

    @Test
    public void senderEditsNotice() {
        openNotices("teacher", "teacher123");
        driver.clickText("Sports day on Friday");
        // For the sender, tapping the body text opens the editor filled with this notice, and
        // sending saves over row 6001 instead of adding a row.
        driver.click(driver.current().findViewById(com.fanzhou.core.R.id.tvContent));
        driver.current(CreateNoticeActivity.class);
        driver.type(driver.id("etTitle"), "Sports day moved to Saturday");
        driver.click(driver.id("tvSend"));
        driver.await(() -> driver.current() instanceof NoticeBodyActivity);
        assertEquals("Sports day moved to Saturday", row("notices", 6001).get("title"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Sports day moved to Saturday"));
    }

    @Test
    public void senderEditsTopicDiscussion() {
        openNotices("teacher", "teacher123");
        driver.clickText("Which book next term?");
        // The same tap on a topic-discussion notice opens TopicDiscussionActivity instead, and the
        // edit lands in row 6004's content.
        driver.click(driver.current().findViewById(com.fanzhou.core.R.id.tvContent));
        driver.current(TopicDiscussionActivity.class);
        driver.type(io.vov.vitamio.R.id.etContent, "Vote for one of the three books on the board.");
        driver.click(driver.id("tvSend"));
        driver.await(() -> driver.current() instanceof NoticeBodyActivity);
        assertEquals("Vote for one of the three books on the board.", row("notices", 6004).get("content"));
    }

    /**
     * Homework for a class, in the editor as a course's class list opens it (openCreateHomework,
     * which nothing calls: the editor is started by its intent): the notice reaches the class's
     * students, the homework is posted for it, and the editor closes.
     */
    @Test
    public void assignHomework() {
        driver.launch();
        driver.signIn("teacher", "teacher123");
        Clazz clazz = new Clazz();
        clazz.id = "4101";
        clazz.name = "Class 1";
        clazz.chatid = "chat4101";
        ArrayList<Clazz> classes = new ArrayList<Clazz>();
        classes.add(clazz);
        Bundle args = new Bundle();
        // The editor gets its class list, course id and origin inside one bundle under the args
        // extra; the class name appearing after launch shows it was picked up.
        args.putSerializable("clazzList", classes);
        args.putString("courseid", "4001");
        args.putInt("mFrom", CreateHomeWorkActivity.FROM_COURSE);
        driver.launch(new Intent(driver.app(), CreateHomeWorkActivity.class).putExtra("args", args));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Class 1"));

        driver.type(driver.id("etTitle"), "Essay on autumn");
        driver.type(io.vov.vitamio.R.id.etContent, "Two pages, due Monday.");
        driver.click(driver.id("tvSend"));
        // The await's result is not checked, so the assertFalse below is what fails if the editor
        // stays open.
        driver.await(() -> !(driver.current() instanceof CreateHomeWorkActivity));
        assertFalse(driver.current() instanceof CreateHomeWorkActivity);
        Map<String, Object> sent = backend.store().find("notices", "title", "Essay on autumn");
        assertEquals("[10001]", sent.get("receivers").toString());
        // The tag is a fixed prefix followed by the course id 4001.
        assertEquals("homeworkCourseId4001", sent.get("tag"));
        // The homework row is keyed by the notice's id as a string and must carry 4101, the id of
        // the Clazz built above.
        Map<String, Object> work = backend.store().find("noticeWorks", "noticeId", String.valueOf(sent.get("id")));
        assertEquals("4101", work.get("classIds"));
    }

    /** Uploads go through an HTTP client whose first start under the test host can take a while. */
    @Test
    public void readAndReplyToNotice() {
        openNotices("student", "student123");
        driver.clickText("Sports day on Friday");
        // Merely opening the notice adds the student's id 10001 to its readers.
        assertTrue(row("notices", 6001).get("readers").toString().contains("10001"));

        // Tapping the inline reply box opens the full reply editor, whose text field has the same
        // id etReplyText.
        driver.click(driver.id("etReplyText"));
        driver.current(NoticeReplyEditorActivity.class);
        driver.type(driver.id("etReplyText"), "I will bring water");
        driver.click(driver.id("btnSubmit"));

        driver.current(NoticeBodyActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("I will bring water"));
        // Replies are looked up by the replier's id, and the first is expected to be the one just
        // sent.
        List<Map<String, Object>> replies = backend.store().findAll("noticeReplies", "creater_id", 10001);
        assertEquals("I will bring water", replies.get(0).get("content"));
    }
}
