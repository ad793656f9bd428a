/*
 * Covers finding and joining groups as the seeded accounts: through the groups list, a scanned
 * code, two search screens, and a request with a message that the group's creator then accepts
 * from the messages tab. openFromGroupList signs in as 10003 and walks from the groups tab's right
 * button to the join list and the named group. Each join is checked in the store: the group's
 * members list, or a joinRequests row keyed by group id and uid joined by a slash, as in
 * 3001/10003.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.PopupWindow;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.elnoren.mobile.group.ui.SearchGroupActivity;
import com.elnoren.mobile.group.ui.SearchMyGroupActivity;
import com.elnoren.mobile.group.branch.GroupSearchActivity;
import com.elnoren.mobile.group.branch.TopicListActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Groups found by search or in the groups' list, joined at once or by
 * a request, and the request let in by the group's creator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupJoinTest {
    @Rule
    public BackendRule backend = new BackendRule();
    private final GroupSteps steps = new GroupSteps();

    /**
     * Always signs in as uid 10003, the member id the store checks look for.
     */
    private void openFromGroupList(String name) {
        steps.openGroupsTab("alice", "alice123");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("加入小组");
        steps.driver.clickText(name);
    }

    @Test
    public void openGroupIsJoinedAtOnce() {
        openFromGroupList("Chess Club");
        steps.driver.clickText("加入");
        // Group 3003 needs no approval, so joining adds 10003 to its members at once and the join
        // label disappears.
        assertTrue(((List<?>) backend.store().find("groups", "id", 3003).get("members")).contains(10003));
        assertFalse(steps.shows("加入"));
    }

    /** The groups tab's scan hands a scanned group code to the group's join page. */
    @Test
    public void scannedGroupCodeOpensTheGroupToJoin() {
        steps.openGroupsTab("alice", "alice123");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("扫一扫");
        // The driver hands this text to the app as a scan result; it names group 3003, whose join
        // page must show Chess Club.
        steps.driver.scan("GROUP:3003");
        steps.driver.current(AddGroupByQRCodeActivity.class);
        // The visible texts are the failure message, so a miss shows what the screen did display.
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Chess Club"));
    }

    @Test
    public void searchFindsGroupsByName() {
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("搜索");
        steps.driver.current(GroupSearchActivity.class);
        // GroupAdminTest.editText finds the search box in the decor view, and the text is set on
        // it directly instead of being typed.
        GroupAdminTest.editText(steps.driver.current().getWindow().getDecorView()).setText("Chess");
        steps.driver.clickText("搜索");
        // Results are checked only after the more-groups entry is clicked; Chess Club must be
        // there and Math Study not.
        steps.driver.clickText("搜索更多小组");
        assertTrue(steps.shows("Chess Club"));
        assertFalse(steps.shows("Math Study"));
        steps.driver.clickText("Chess Club");
        steps.driver.current(TopicListActivity.class);
        // The student is not a member of Chess Club, so its group home offers to join.
        assertTrue(steps.shows("加入"));
    }

    @Test
    public void joinPageSearchFindsGroupsByName() {
        steps.openGroupsTab("student", "student123");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.clickText("加入小组");
        steps.driver.click(steps.driver.id("btnRight"));
        steps.driver.current(SearchGroupActivity.class);
        steps.driver.search("Chess");
        assertTrue(steps.shows("Chess Club"));
        assertFalse(steps.shows("Reading Club"));
    }

    @Test
    public void myGroupsAreSearchedFromTheNotesGroupsTab() {
        steps.driver.launch();
        steps.driver.signIn("student", "student123");
        // Tab 1 and the groups radio button lead to the user's own groups, whose search must find
        // Reading Club from the lower-case keyword.
        steps.driver.tab(1);
        steps.driver.click(steps.driver.id("rbtnGroups"));
        steps.driver.clickText("搜索");
        steps.driver.current(SearchMyGroupActivity.class);
        steps.driver.search("read");
        assertTrue(steps.driver.visibleTexts().toString(), steps.shows("Reading Club"));
    }

    @Test
    public void checkedGroupTakesARequestToJoin() {
        // Setting isCheck to 1 in the store makes group 3001 need approval, so joining opens a
        // popup for a message instead of adding the member.
        backend.store().find("groups", "id", 3001).put("isCheck", 1);
        openFromGroupList("Reading Club");
        steps.driver.clickText("加入");
        // The message box lives in the popup's content view, so it is reached through
        // Robolectric's latest popup window and filled directly.
        PopupWindow popup = Shadows.shadowOf(steps.driver.app()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(steps.driver.id("etContent"))).setText("I read a lot.");
        steps.driver.clickText("发送");

        Map<String, Object> request = backend.store().find("joinRequests", "key", "3001/10003");
        assertNotNull(request);
        assertEquals("I read a lot.", request.get("joinDesc"));
        // The request is stored with its message, but the requester stays out of the members until
        // it is approved.
        assertFalse(((List<?>) backend.store().find("groups", "id", 3001).get("members")).contains(10003));
    }

    @Test
    public void creatorLetsARequestIn() throws Exception {
        // Alice's request, sent as her phone sends it.
        new java.net.URL(UrlBuilder.url("group", "joinCircleTypeWithCode", "uid", 10003, "groupId", 3001,
                "joinDesc", "I read a lot.")).openStream().close();
        // The request is stored before the creator signs in, so the group validation list already
        // shows its message.
        steps.driver.launch();
        steps.driver.signIn("teacher", "teacher123");
        steps.driver.tab(3);
        steps.driver.clickText("系统消息");
        steps.driver.clickText("小组验证");
        steps.driver.current(GroupMessageActivity.class);
        assertTrue(steps.shows("I read a lot."));
        steps.driver.clickText("同意");
        assertTrue(((List<?>) backend.store().find("groups", "id", 3001).get("members")).contains(10003));
        // Agreeing adds 10003 to the members, sets the request's status to 1 and marks the entry
        // with the agreed label.
        assertEquals(1, backend.store().find("joinRequests", "key", "3001/10003").get("status"));
        assertTrue(steps.shows("已同意"));
    }
}
