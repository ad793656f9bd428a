/*
 * Drives the contacts screens with AppDriver, signed in as the student (uid 10001), and checks
 * each action against the backend rule's store and the app's local contact database. Tests seed
 * rows with Store.row, open the contacts home, tap through lists by visible text or view id, and
 * then assert on visible texts, toasts and stored rows. The local cache of followed persons is
 * cleared before every test, so each test starts from what the backend returns. Ids are compared
 * through String.valueOf, so an id held as a number matches one held as a string.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;

import com.elnoren.backend.BackendRule;
import com.elnoren.backend.Store;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.contacts.database.ContactDatabase;
import com.elnoren.mobile.contacts.ui.AddPersonGroupMemberActivity;
import com.elnoren.mobile.contacts.ui.BuildDeptActivity;
import com.elnoren.mobile.contacts.ui.BuildPersonActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contacts.ui.GroupSortFragment;
import com.elnoren.mobile.contacts.ui.MovePersonToPersonGroupActivity;
import com.elnoren.mobile.contacts.ui.SearchPersonGroupMemberActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * The contacts home as the messages tab opens it, and the organisation's and one's own
 * departments, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final AppDriver driver = new AppDriver();

    /**
     * A new process holds no persons followed: the cache's list, made by its class's initializer,
     * outlives a test (the driver puts back only the fields that no initializer sets).
     */
    @Before
    public void forgetFollowedPersons() {
        // This ContactManager is the one in the contacts package. The one queried in
        // homeListsTheEntriesAndSyncsTheRoster lives in the database package and is a different
        // class.
        ContactManager.clearCache();
    }

    /** Signs in as the student and opens the contacts from the messages tab's menu. */
    private void openContacts() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(3);
        driver.click(driver.id("btnRight"));
        driver.clickText("联系人");
    }

    /** From the contacts, creates my department "Study Buddies" and opens its add-members menu. */
    private void addMembersToNewDepartment() {
        driver.clickText("我的通讯录");
        driver.click(driver.id("btnRight"));
        driver.clickText("新建部门");
        driver.type(driver.id("editName"), "Study Buddies");
        // Saving returns to the list of own departments, where the new name is then tapped to open
        // it.
        driver.click(driver.id("btnRight"));
        driver.clickText("Study Buddies");
        // The department's right button opens the menu that holds the add-members entry; callers
        // carry on from that menu.
        driver.click(driver.id("btnRight"));
        driver.clickText("添加成员");
    }

    /**
     * Reads department names from the local ContactDatabase, not the backend. true gives the
     * organisation's departments and false the user's own, in the order the database returns them.
     */
    private List<String> deptNames(boolean organisation) {
        List<String> names = new ArrayList<>();
        for (ContactsDepartmentInfo dept : ContactDatabase.getInstance(driver.app()).getDepts(organisation)) {
            names.add(dept.getName());
        }
        return names;
    }

    @Test
    public void homeListsTheEntriesAndSyncsTheRoster() {
        openContacts();
        List<String> texts = driver.visibleTexts();
        // All six home entries must be among the visible texts.
        for (String entry : new String[]{"人群组", "单位通讯录", "手机通讯录", "我的通讯录", "我关注的人", "关注我的人"}) {
            assertTrue(texts.toString(), texts.contains(entry));
        }
        // Opening the contacts has synced the organisation's three departments into the local
        // database, in this order.
        assertEquals("[Class 1, Grade 7, Chinese Department]", deptNames(true).toString());
        // After the sync, getPersonList(true) must hold two persons.
        assertEquals(2, com.elnoren.mobile.contacts.database.ContactManager.getInstance(driver.app())
                .getPersonList(true).size());
    }

    @Test
    public void organisationIsBrowsedByDepartment() {
        openContacts();
        driver.clickText("单位通讯录");
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Class 1, Grade 7") && texts.contains("Wang Fang"));

        driver.clickText("Chinese Department");
        driver.current(ContactsPersonActivity.class);
        texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Wang Fang") && texts.contains("Zhao Lei"));
        // One listed person is already a friend (已加为好友) and another is not (加为好友).
        assertTrue(texts.toString(), texts.contains("已加为好友") && texts.contains("加为好友"));
    }

    @Test
    public void ownDepartmentIsCreatedRenamedAndDeleted() {
        openContacts();
        driver.clickText("我的通讯录");
        driver.click(driver.id("btnRight"));
        driver.clickText("新建部门");
        driver.current(BuildDeptActivity.class);
        driver.type(driver.id("editName"), "Study Buddies");
        driver.click(driver.id("btnRight"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Study Buddies"));
        Map<String, Object> dept = backend.store().find("depts", "name", "Study Buddies");
        // The backend row records the signed-in user as creator.
        assertEquals("10001", String.valueOf(dept.get("creatorid")));
        // Saved locally as an own department, not as an organisation one.
        assertEquals("[Study Buddies]", deptNames(false).toString());

        driver.clickText("编辑");
        driver.type(driver.id("editName"), "Study Friends");
        driver.click(driver.id("btnRight"));
        assertTrue(driver.visibleTexts().contains("Study Friends"));
        // This reads the map fetched before the rename, so it relies on find returning the stored
        // row itself.
        assertEquals("Study Friends", dept.get("name"));

        driver.clickText("删除");
        driver.clickText("确定");
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("Study Friends"));
        // No row with custom set to 1 may remain after the delete.
        assertEquals(0, backend.store().findAll("depts", "custom", 1).size());
    }

    @Test
    public void newDepartmentIsSavedByATapOnSave() {
        openContacts();
        driver.clickText("我的通讯录");
        driver.click(driver.id("btnRight"));
        driver.clickText("新建部门");
        driver.type(driver.id("editName"), "Study Buddies");
        // Uses tap on the view instead of click, so saving must also work through that input path.
        driver.tap(driver.view(driver.id("btnRight")));
        assertEquals("[Study Buddies]", deptNames(false).toString());
    }

    @Test
    public void friendIsAddedToAChosenGroupAndUnfollowed() {
        // Seeds a person group for the friend-validation screen to offer.
        Map<String, Object> group = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        openContacts();
        driver.clickText("单位通讯录");
        driver.clickText("Chinese Department");
        driver.clickText("加为好友");
        driver.current(ValidateFriendActivity.class);
        // The request names the group that the new friend goes into.
        driver.clickText("Classmates");
        driver.clickText("确定");
        driver.current(ContactsPersonActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("已添加"));
        // The added person is 10004. Exactly one follow row points at them, and their membership
        // row holds the picked group's id.
        assertEquals(1, backend.store().findAll("follows", "fuid", 10004).size());
        assertEquals(String.valueOf(group.get("id")),
                String.valueOf(backend.store().find("groupMembers", "uid", 10004).get("gid")));

        driver.clickText("已加为好友");
        driver.clickText("确定");
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("已加为好友"));
        // One follow by the student existed before the test, so the difference is zero only if the
        // added follow alone was removed.
        assertEquals(0, backend.store().findAll("follows", "uid", 10001).size() - 1);
    }

    @Test
    public void personGroupsAreCreatedRenamedDeletedAndFilled() {
        Map<String, Object> group = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        // 10004 is followed, so that person can be offered when adding members.
        backend.store().insert("follows", Store.row("uid", 10001, "fuid", 10004, "time", 1L, "top", 0));
        openContacts();
        driver.clickText("人群组");
        driver.click(driver.id("btnRight"));
        driver.clickText("新建分组");
        driver.type(driver.id("editName"), "Family");
        driver.click(driver.id("btnRight"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Family"));
        driver.clickText("重命名");
        driver.type(driver.id("editName"), "Relatives");
        driver.click(driver.id("btnRight"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Relatives"));
        // The new group is the second row, after the seeded one.
        assertEquals("Relatives", backend.store().findAll("personGroups", "uid", 10001).get(1).get("name"));
        driver.clickText("删除");
        driver.clickText("确定");
        // Only the seeded group is left.
        assertEquals(1, backend.store().findAll("personGroups", "uid", 10001).size());

        driver.clickText("Classmates");
        driver.click(driver.id("btnRight"));
        driver.clickText("添加成员");
        driver.current(AddPersonGroupMemberActivity.class);
        driver.clickText("Zhao Lei");
        driver.click(driver.id("btnRight"));
        assertEquals(String.valueOf(group.get("id")),
                String.valueOf(backend.store().find("groupMembers", "uid", 10004).get("gid")));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Zhao Lei"));
    }

    @Test
    public void groupMembersAreSortedSearchedAndOpened() {
        Map<String, Object> group = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        backend.store().insert("follows", Store.row("uid", 10001, "fuid", 10004, "time", 1L, "top", 0));
        // Two members, which the header must show as (2人).
        backend.store().insert("groupMembers", Store.row("gid", group.get("id"), "uid", 10002));
        backend.store().insert("groupMembers", Store.row("gid", group.get("id"), "uid", 10004));
        openContacts();
        driver.clickText("人群组");
        driver.clickText("Classmates");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Classmates(2人)"));

        driver.click(driver.id("btnRight"));
        // Switches the sort to alphabetical; a letter header then shows above the member.
        driver.clickText("排行");
        driver.clickText("按字母");
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("按字母") && texts.contains("Z") && texts.contains("Zhao Lei"));

        driver.clickText("搜索");
        // The search keeps only members whose name matches.
        driver.search("Zhao");
        texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Zhao Lei") && !texts.contains("Wang Fang"));
        driver.clickText("Zhao Lei");
        // The profile screen receives the member's uid as a string extra.
        assertEquals("10004", driver.current(LoginInfoActivity.class).getIntent().getStringExtra("uid"));
    }

    @Test
    public void groupMembersShowOffline() {
        Map<String, Object> group = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        backend.store().insert("groupMembers", Store.row("gid", group.get("id"), "uid", 10002));
        openContacts();
        driver.clickText("人群组");
        // Clears the active network before the group opens, so its member must still be listed
        // while the connectivity manager reports no connection.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) driver.app()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        driver.clickText("Classmates");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Wang Fang"));
    }

    @Test
    public void followListsShowBothWaysAndUnfollow() {
        openContacts();
        driver.clickText("关注我的人");
        // The follower row shows its time as 刚刚 (just now).
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(Arrays.asList("Wang Fang", "刚刚")));
        driver.back();
        driver.clickText("我关注的人");
        List<String> texts = driver.visibleTexts();
        // 相互关注 marks a follow that goes both ways.
        assertTrue(texts.toString(), texts.contains("Wang Fang") && texts.contains("相互关注"));
        driver.clickText("取消关注");
        driver.clickText("确定");
        // The student's only follow row is gone.
        assertEquals(0, backend.store().findAll("follows", "uid", 10001).size());
        assertTrue(driver.visibleTexts().toString(), !driver.visibleTexts().contains("Wang Fang"));
    }

    /** The phone's own contacts, as the contacts provider answers a query for phone numbers. */
    private static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Builds the cursor on the caller's projection. Each row holds two values, so the app
            // must ask for exactly two columns, name first, or MatrixCursor.addRow throws.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Per the assertions below, the first entry is offered as a friend and the second gets
            // an invite.
            cursor.addRow(new Object[]{"Zhao Lei", "138 0000 4"});
            cursor.addRow(new Object[]{"Uncle Bob", "+8613900009"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactsShowUsersAndInviteTheOthers() {
        // Registered under the contacts authority before the app starts, so the app's contact
        // queries reach PhoneBook.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        openContacts();
        driver.clickText("手机通讯录");
        List<String> texts = driver.visibleTexts();
        // Each name is the visible text just before its button.
        assertEquals(texts.toString(), "Zhao Lei", texts.get(texts.indexOf("加为好友") - 1));
        assertEquals(texts.toString(), "Uncle Bob", texts.get(texts.indexOf("邀请") - 1));

        driver.clickText("邀请");
        driver.clickText("发送");
        // The invite stores the number without its leading "+86".
        assertEquals("13900009", backend.store().find("invites", "from", 10001).get("phone"));
    }

    @Test
    public void personIsAddedByHandAndPeopleAreSearched() {
        openContacts();
        addMembersToNewDepartment();
        driver.current(BuildPersonActivity.class);
        driver.type(driver.id("et_name"), "Uncle Bob");
        // A full-length number; the seven-digit one in badEntriesAreRefused is refused.
        driver.type(driver.id("et_mobile"), "13900000009");
        driver.click(driver.id("btnRight"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Uncle Bob"));
        Map<String, Object> dept = backend.store().find("depts", "name", "Study Buddies");
        // The person is saved under the new department's id with the typed number.
        assertEquals("13900000009", backend.store().find("contactPersons", "deptId", dept.get("id")).get("phone"));

        driver.back();
        driver.clickText("搜索");
        driver.search("Zhao");
        List<String> texts = driver.visibleTexts();
        // One text lies between the found person's name and the add-friend button.
        assertEquals(texts.toString(), "加为好友", texts.get(texts.indexOf("Zhao Lei") + 2));
    }

    @Test
    public void chatPickerPicksFromTheOrganisation() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(3);
        driver.click(driver.id("btnRight"));
        driver.clickText("发起聊天");
        driver.current(SelPersonActivity.class);
        driver.clickText("单位通讯录");
        driver.clickText("Chinese Department");
        driver.clickText("Zhao Lei");
        // The confirm button counts picks: here, one.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("确定(1)"));
        driver.click(driver.id("btnRight"));
        driver.current(ChattingActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Zhao Lei"));
    }

    @Test
    public void chatPickerPicksFromThePeopleOneFollows() {
        driver.launch();
        driver.signIn("student", "student123");
        driver.tab(3);
        driver.click(driver.id("btnRight"));
        driver.clickText("发起聊天");
        driver.clickText("我关注的人");
        driver.clickText("Wang Fang");
        driver.click(driver.id("btnRight"));
        driver.current(ChattingActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Wang Fang"));
    }

    @Test
    public void groupMembersOfAChosenGroupAreListed() {
        openContacts();
        // Reading Club comes from the backend's seeded data, not from this test.
        driver.clickText("选择小组");
        driver.clickText("Reading Club");
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("成员列表") && texts.contains("Li Ming") && texts.contains("Wang Fang"));
    }

    @Test
    public void personGroupsAreReorderedAndDeletedTogether() {
        Map<String, Object> classmates = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        Map<String, Object> family = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Family", "norder", 1));
        backend.store().insert("personGroups", Store.row("uid", 10001, "name", "Clubs", "norder", 2));
        openContacts();
        driver.clickText("人群组");
        driver.click(driver.id("btnRight"));
        driver.clickText("批量编辑");
        GroupSortFragment sort = (GroupSortFragment) ((FragmentActivity) driver.current())
                .getSupportFragmentManager().getFragments().get(0);
        // Moves the item at position 1 to position 0, as a drag would.
        sort.drop(1, 0); // Family dragged above Classmates
        driver.click(driver.id("btnRight"));
        // Reads the maps fetched earlier, so it relies on stored rows being updated in place.
        // Number covers whichever integer type the store holds.
        assertTrue(((Number) family.get("norder")).intValue() < ((Number) classmates.get("norder")).intValue());

        driver.click(driver.id("btnRight"));
        driver.clickText("批量编辑");
        // Selects two groups for a single delete.
        driver.clickText("Family");
        driver.clickText("Clubs");
        // tvDelete is looked up inside edit_container, so the batch bar's delete is clicked and
        // not the first view with that id in the window.
        driver.click(driver.view(driver.id("edit_container")).findViewById(driver.id("tvDelete")));
        driver.clickText("确定");
        assertEquals("[Classmates]", names(backend.store().findAll("personGroups", "uid", 10001)));
    }

    /**
     * Collects each row's name in row order, so the list compares as one string.
     */
    private static String names(List<Map<String, Object>> rows) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            names.add(String.valueOf(row.get("name")));
        }
        return names.toString();
    }

    @Test
    public void badEntriesAreRefused() {
        backend.store().insert("personGroups", Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        openContacts();
        driver.clickText("人群组");
        driver.click(driver.id("btnRight"));
        driver.clickText("新建分组");
        driver.click(driver.id("btnRight"));
        // An empty name is refused with a toast.
        assertEquals("分组名不能为空", ShadowToast.getTextOfLatestToast());
        driver.type(driver.id("editName"), "Classmates");
        driver.click(driver.id("btnRight"));
        // A name equal to an existing group's is refused, and no row is added.
        assertEquals("分组已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.store().findAll("personGroups", "uid", 10001).size());
        // Two backs lead from the group editor to the contacts home, where the department helper
        // starts.
        driver.back();
        driver.back();

        addMembersToNewDepartment();
        driver.click(driver.id("btnRight"));
        // Checks come in order: name, then phone or email present, then phone format, then email
        // format. Each toast names the first rule that failed.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        driver.type(driver.id("et_name"), "Uncle Bob");
        driver.click(driver.id("btnRight"));
        assertEquals("手机和邮件不能同时为空", ShadowToast.getTextOfLatestToast());
        driver.type(driver.id("et_mobile"), "1390000");
        driver.click(driver.id("btnRight"));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Clears the mobile, so only the email is checked.
        driver.type(driver.id("et_mobile"), "");
        driver.type(driver.id("et_email"), "bob-at-home");
        driver.click(driver.id("btnRight"));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        driver.current(BuildPersonActivity.class);
        // A null column and value select every row; none was saved.
        assertEquals(0, backend.store().findAll("contactPersons", null, null).size());
    }

    @Test
    public void anotherUsersFollowListsOpenFromHisAboutPage() {
        // Gives 10002 a follower (10003) that must appear only on the second list.
        backend.store().insert("follows", Store.row("uid", 10003, "fuid", 10002, "time", 1L, "top", 0));
        driver.launch();
        driver.signIn("student", "student123");
        // Opens 10002's profile directly through the uid extra.
        driver.launch(new Intent(driver.app(), LoginInfoActivity.class).putExtra("uid", "10002"));
        driver.click(driver.id("rlHisActives"));
        driver.clickText("她的关注");
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Li Ming") && !texts.contains("Alice Chen"));

        driver.view(driver.id("rb_myradiome")).performClick(); // a radio button checks with no click listener
        // Runs the work the radio change queued, which reloads the list.
        driver.follow();
        texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Li Ming") && texts.contains("Alice Chen"));
    }

    @Test
    public void groupMemberFoundBySearchIsMovedToAnotherGroup() {
        Map<String, Object> classmates = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        Map<String, Object> family = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Family", "norder", 1));
        backend.store().insert("groupMembers", Store.row("gid", classmates.get("id"), "uid", 10002));
        openContacts();
        driver.clickText("人群组");
        driver.clickText("Classmates");
        driver.clickText("搜索");
        driver.search("Wang");
        driver.clickText("移动");
        driver.current(MovePersonToPersonGroupActivity.class);
        driver.clickText("Family");
        // Picking the target group returns to the search screen.
        driver.current(SearchPersonGroupMemberActivity.class);
        // The membership row now points at the target group.
        assertEquals(String.valueOf(family.get("id")),
                String.valueOf(backend.store().find("groupMembers", "uid", 10002).get("gid")));
    }

    @Test
    public void peopleArePickedIntoOwnDepartmentWithTheSelectors() {
        Map<String, Object> group = backend.store().insert("personGroups",
                Store.row("uid", 10001, "name", "Classmates", "norder", 0));
        // 10004 sits in the seeded group, to be picked through the person-group selector.
        backend.store().insert("groupMembers", Store.row("gid", group.get("id"), "uid", 10004));
        openContacts();
        addMembersToNewDepartment();
        driver.clickText("从我关注的人添加");
        driver.clickText("Wang Fang");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("确定(1)"));
        driver.click(driver.id("btnRight"));
        driver.current(ContactsPersonActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Wang Fang"));
        // The department's members are held as a list of uids.
        assertEquals("[10002]", String.valueOf(backend.store().find("depts", "name", "Study Buddies").get("members")));

        // and a member of a person group, picked with the person-group selector
        driver.click(driver.id("btnRight"));
        driver.clickText("添加成员");
        driver.clickText("从人群组添加");
        driver.clickText("Classmates");
        driver.clickText("Zhao Lei");
        driver.click(driver.id("btnRight"));
        driver.current(ContactsPersonActivity.class);
        // The second pick is appended after the first.
        assertEquals("[10002, 10004]", String.valueOf(backend.store().find("depts", "name", "Study Buddies").get("members")));
    }
}
