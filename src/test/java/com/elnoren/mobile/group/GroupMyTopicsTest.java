/*
 * Puts replies into the backend store through reply, signs in as the student 10001, and checks
 * three lists and their searches: replies to that user, that user's topics and that user's
 * replies. open starts a screen by intent with an empty args bundle from the current activity and
 * follows to it. The last test skips the screens and drives ReplyMeAdapter directly, recycling one
 * row view across items of different reply types.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ui.MyReplySearcherActivity;
import com.elnoren.mobile.group.ui.MyTopicListActivity;
import com.elnoren.mobile.group.ui.MyTopicSearchActivity;
import com.elnoren.mobile.group.ui.ReplyMeAdapter;
import com.elnoren.mobile.group.ui.ReplyMeSearcherActivity;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Replies to me from the messages tab, and (started by their intents, as nothing
 * in the app opens them) my topics and my replies, each searched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupMyTopicsTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    /** A reply sent as the replier's phone sends it. */
    public static void reply(int uid, int topicId, String content) throws Exception {
        // Opening the stream sends the request and closing it at once discards the response, so
        // only the reply's effect on the store counts.
        new URL(UrlBuilder.url("group", "buildAddReply", "uid", uid, "cid", topicId, "content", content))
                .openStream().close();
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(steps.driver.current(), screen);
        // Each screen gets an empty args bundle, so no argument beyond the signed-in user shapes
        // what it lists.
        intent.putExtra("args", new Bundle());
        steps.driver.current().startActivity(intent);
        steps.driver.follow();
    }

    @Test
    public void repliesToMeOpenFromTheMessagesTabAndAreSearched() throws Exception {
        // Topic 3702 is the student's own and 3701 is not, so only the first reply is a reply to
        // the signed-in user.
        reply(10002, 3702, "Me too, the ending surprised me.");
        reply(10002, 3701, "Bring the play too.");
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        steps.driver.tab(3);
        steps.driver.clickText("系统消息");
        steps.driver.clickText("回复我的");
        assertTrue(steps.shows("Me too, the ending surprised me."));
        assertFalse(steps.shows("Bring the play too."));

        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.current(ReplyMeSearcherActivity.class);
        // "play" matches only the reply that is not to this user, so the search shows nothing;
        // "ending" then finds the listed reply.
        steps.driver.search("play");
        assertFalse(steps.shows("Me too, the ending surprised me."));
        steps.driver.search("ending");
        assertTrue(steps.shows("Me too, the ending surprised me."));
    }

    @Test
    public void myTopicsAndMyRepliesAreListedAndSearched() throws Exception {
        // Only the first reply is by 10001, the signed-in student. The search for "the" would
        // match both texts, so the second's absence shows the search keeps to the user's own
        // replies.
        reply(10001, 3701, "I will read the play first.");
        reply(10002, 3702, "Me too, the ending surprised me.");
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        open(MyTopicListActivity.class);
        assertTrue(steps.shows("My review of the first novel"));
        assertTrue(steps.shows("Homework 5, question 3"));
        assertFalse(steps.shows("Book list for March"));
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.current(MyTopicSearchActivity.class);
        steps.driver.search("novel");
        assertTrue(steps.shows("My review of the first novel"));
        assertFalse(steps.shows("Homework 5, question 3"));

        open(MyReplySearcherActivity.class);
        steps.driver.search("the");
        assertTrue(steps.shows("I will read the play first."));
        assertFalse(steps.shows("Me too, the ending surprised me."));
    }

    /**
     * The rows of replies to me, one after another in one recycled row: a mention of a name with a
     * space, a topic with no name but an image, which shows, and a reply, whose text has its 4 lines.
     */
    @Test
    public void repliesToMeRowsShowMentionsTopicImagesAndWholeTexts() {
        // The activity that launch returns serves as the list's context.
        ListView list = new ListView(steps.driver.launch());
        List<ReplyMe> items = new ArrayList<ReplyMe>();
        // Gson reads these lenient forms, unquoted keys and single-quoted strings. The items are a
        // type 5 mention whose user name has a space, a topic item with an image but no name, and
        // a plain reply.
        for (String json : new String[]{
                "{type:5,replyType:1,replyCon:'Thanks @LiMing',users:[{name:'Li Ming'}],reply:{name:'Wang Fang',rContent:'Book list'}}",
                "{replyType:4,topic:{tTitle:'Book list',content_imgs:[{litimg:'a.png'}]},circle:{cName:'Reading club'}}",
                "{replyType:1,replyCon:'Nice',reply:{name:'Wang Fang',rContent:'Photos'}}"}) {
            items.add(new Gson().fromJson(json, ReplyMe.class));
        }
        ReplyMeAdapter adapter = new ReplyMeAdapter(list.getContext(), items);
        // Item 0's row is built fresh and then passed as the recycled view for item 1 and again
        // for item 2, so each check sees the view right after the previous item was bound to it.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(steps.driver.id("rlAtImage")).getVisibility());
        row = adapter.getView(2, row, list);
        // The third item's text view must allow 4 lines even though earlier items were bound to
        // the same view.
        assertEquals(4, ((TextView) row.findViewById(steps.driver.id("tvAtContent"))).getMaxLines());
    }
}
