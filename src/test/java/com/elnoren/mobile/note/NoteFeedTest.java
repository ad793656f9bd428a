/*
 * Checks the notes tab's feed against rows seeded in the backend store: praising a shared note,
 * hiding a group's topics and searching. It also checks how ReplyAdapter lays out rows for replies
 * to me. The first two tests drive the UI and read the store's notePraises and shields rows, whose
 * keys are two ids joined with a slash. The last test builds adapter items from JSON with Gson and
 * renders them without the backend.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.note.ui.ReplyAdapter;
import com.elnoren.mobile.note.ui.ShareDynamicSearchActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friends' and groups' feed of the notes tab, and its search. */
@RunWith(RobolectricTestRunner.class)
public class NoteFeedTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    /**
     * Inserts a topic for groupId created by uid 10002, with one praise from 10003 and both
     * timestamps set to now.
     */
    private void groupTopic(int id, int groupId, String title) {
        long now = System.currentTimeMillis();
        backend.store().insert("topics", Store.row("id", id, "groupId", groupId, "createrId", 10002,
                "createrName", "Wang Fang", "title", title, "content", "", "create_time", now, "update_time", now,
                "praises", new ArrayList<Object>(Arrays.asList("10003")), "reply_count", 0, "readPersonCount", 0));
    }

    @Test
    public void feedShowsSharedNotesAndGroupTopicsPraisesAndHidesAGroup() {
        groupTopic(3791, 3001, "Club meets on Friday");
        // The topic is inserted before the tab opens, so the first load already has it.
        steps.openNotesTab("student", "student123");

        View note = steps.row("Reading week");
        steps.tapIn(note, "rlPraise");
        // The praise key joins the note id note-teacher-1 with 10001, the uid the notes tests
        // expect for the signed-in account.
        assertNotNull(backend.store().find("notePraises", "key", "note-teacher-1/10001"));
        // The row is looked up again after the tap, and its count must now read 1.
        assertEquals("1", ((TextView) steps.row("Reading week").findViewById(steps.driver.id("tvPraise"))).getText());

        steps.tapIn(steps.row("Club meets on Friday"), "ivDown");
        steps.driver.clickText("不显示该小组动态");
        steps.driver.clickText("确定");
        // Hiding stores a shield keyed by uid 10001 and group 3001, the group of the seeded topic.
        assertNotNull(backend.store().find("shields", "key", "10001/3001"));
        assertFalse(steps.shows("Club meets on Friday"));
        assertTrue(steps.shows("Reading week"));
    }

    @Test
    public void searchOfTheFeedShowsTheNotesWithTheKeyword() {
        steps.openNotesTab("student", "student123");
        steps.driver.click(steps.row("搜索"));
        steps.driver.current(ShareDynamicSearchActivity.class);
        steps.driver.search("week");
        assertTrue(steps.shows("Reading week"));
    }

    /**
     * The rows of "replies to me", one after another in one recycled row: a mention of a name with
     * a space, a topic with no name, text or image, one with no name but an image, which shows, and
     * a reply with an image, which shows with the whole text and no topic's source line.
     */
    @Test
    public void repliesToMeRowsShowMentionsNamelessTopicsAndImages() {
        // The launched activity only supplies a context for the list. Nobody signs in here.
        ListView list = new ListView(steps.driver.launch());
        List<ReplyMe> items = new ArrayList<ReplyMe>();
        for (String json : new String[]{
                "{type:5,replyType:1,replyCon:'Thanks @LiMing',users:[{name:'Li Ming'}],reply:{name:'Wang Fang',rContent:'Book list'}}",
                "{replyType:4,topic:{tTitle:''},circle:{cName:'Reading club'}}",
                "{replyType:4,topic:{tTitle:'Book list',content_imgs:[{litimg:'a.png'}]},circle:{cName:'Reading club'}}",
                "{replyType:1,replyCon:'Nice',reply:{name:'Wang Fang',rContent:'Photos',img_data:[{litimg:'a.png'}]}}"}) {
            items.add(new Gson().fromJson(json, ReplyMe.class));
        }
        ReplyAdapter adapter = new ReplyAdapter(list.getContext(), items);
        // Each getView call gets the previous row as its convertView, so one recycled row passes
        // through items 0, 1 and 2. The image of item 2 must show even after the empty topic of
        // item 1.
        View row = adapter.getView(2, adapter.getView(1, adapter.getView(0, null, list), list), list);
        assertEquals(View.VISIBLE, row.findViewById(steps.driver.id("rlAtImage")).getVisibility());
        row = adapter.getView(3, row, list);
        assertEquals(View.VISIBLE, row.findViewById(steps.driver.id("rlReplyImage")).getVisibility());
        // For item 3, a reply with an image, the content is capped at four lines and the source
        // line is gone.
        assertEquals(4, ((TextView) row.findViewById(steps.driver.id("tvAtContent"))).getMaxLines());
        assertEquals(View.GONE, row.findViewById(steps.driver.id("tvAtFrom")).getVisibility());
    }
}
