package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.note.ui.ShareDynamicSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the friends' and groups' feed of the notes tab, and its search. */
@RunWith(RobolectricTestRunner.class)
public class NoteFeedTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final NoteSteps steps = new NoteSteps();

    private void groupTopic(int id, int groupId, String title) {
        long now = System.currentTimeMillis();
        backend.store().insert("topics", Store.row("id", id, "groupId", groupId, "createrId", 10002,
                "createrName", "Wang Fang", "title", title, "content", "", "create_time", now, "update_time", now,
                "praises", new ArrayList<Object>(Arrays.asList("10003")), "reply_count", 0, "readPersonCount", 0));
    }

    @Test
    public void feedShowsSharedNotesAndGroupTopicsPraisesAndHidesAGroup() {
        groupTopic(3791, 3001, "Club meets on Friday");
        steps.openNotesTab("student", "student123");

        View note = steps.row("Reading week");
        steps.tapIn(note, "rlPraise");
        assertNotNull(backend.store().find("notePraises", "key", "note-teacher-1/10001"));
        assertEquals("1", ((TextView) steps.row("Reading week").findViewById(steps.driver.id("tvPraise"))).getText());

        steps.tapIn(steps.row("Club meets on Friday"), "ivDown");
        steps.driver.clickText("不显示该小组动态");
        steps.driver.clickText("确定");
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
}
