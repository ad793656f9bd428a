/*
 * Keeps the client side of the user's contacts: followed friends, paged contacts, personal groups
 * and group members, all in static lists shared by every instance. Requests are built with
 * UrlBuilder and run as ApiTask or NetworkTask on one shared pool; task classes such as
 * GroupListTask or PageDataTask receive this manager and the caller's TaskCallback. Lookups read
 * only the caches and never wait: relationship queries start loadFriends when friends are not
 * loaded yet and answer from what is cached now. Dialog methods only build the dialog and hand
 * their arguments to listener classes that receive this manager.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.elnoren.mobile.contacts.model.ContactListLoadedEvent;
import com.elnoren.mobile.contacts.widget.InputDialog;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.ApiTask;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TList;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Caches friends, paged contacts, groups and group members in static fields, so every instance
 * shares one cache; the instance keeps only the context, the logged-in user and the contact store.
 */
public class ContactManager {

    public static final String SP_KEY_FRIEND_MD5 = "sp_key_friend_md5";

    public interface ContactCallback{
        void onStart();
        void onSuccess();
        void onFailure(String msg);
        void onCancel();
        void onRetry();
    }

    /**
     * Rows asked for per page by fetchContacts.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * One pool of three threads serves every instance, so at most three requests run at once and
     * later ones queue.
     */
    private static Executor executor = Executors.newFixedThreadPool(3);

    /**
     * Kept as passed, not as the application context; every task and dialog is built with it.
     */
    Context context;
    /**
     * Read once in the constructor, so a later change of login is not seen by this instance.
     */
    private UserInfo currentUser;
    /**
     * Used by markEachother to fill in a new friend from stored data.
     */
    private com.elnoren.mobile.contacts.database.ContactManager contactStore;

    /* 本地缓存的全部好友 */
    static List<ContactPersonInfo> friends = new ArrayList<>();

    /* 分页请求的全部通讯录联系人 */
    static TList<ContactPersonInfo> pagedContacts = new TList<>();

    /**
     * Holds groups in server order; sortGroups compares a new order against it.
     */
    static List<PersonGroup> groups = new ArrayList<>();
    /**
     * One entry per pair of person and group, so a person in two groups appears twice with
     * different gids.
     */
    static List<ContactPersonInfo> groupMembers = new ArrayList<>();
    /**
     * Read by getRelationship, getRelationshipByPuid and getContacts to decide whether to start
     * loadFriends; clearCache sets it back to false.
     */
    static boolean friendsLoaded = false;

    static {
        // The paged list is set here so getList() is non-null before the first page arrives;
        // clearCache repeats this after swapping in a new TList.
        pagedContacts.setList(new ArrayList<ContactPersonInfo>());
    }

    public ContactManager(Context context) {
        this.context = context;
        currentUser = LoginManager.getInstance(context).getUserInfo();
        contactStore = com.elnoren.mobile.contacts.database.ContactManager.getInstance(context);
    }

    /**
     * Replaces pagedContacts with a fresh TList instead of clearing it, which also resets the page
     * counters that fetchContacts and hasMoreContacts read.
     */
    public static void clearCache() {
        friends.clear();
        pagedContacts = new TList<>();
        pagedContacts.setList(new ArrayList<ContactPersonInfo>());
        groups.clear();
        groupMembers.clear();
        friendsLoaded = false;
    }

    //  =============================================== action ================================================

    public void loadGroups(TaskCallback callback) {
        // Requests page 1 with a size of 9999, so all groups come back in one response.
        String url = UrlBuilder.personGroupUrl(context, "1", "9999");
        // GroupListTask receives this manager and the callback, which may be null.
        ApiTask<PersonGroup> task = new ApiTask<PersonGroup>(context, url, PersonGroup.class, new GroupListTask(this, callback));
        task.executeOnExecutor(executor);

        // Starts the member load together with the group load; both run on the shared pool and may
        // finish in either order.
        loadContacts(null);
    }

    public void loadContacts(TaskCallback callback) {
        // Also asks for page 1 with size 9999, so all members come in one response; from
        // loadGroups the callback is null.
        String url = UrlBuilder.personUserGroupUrl(context, "1", "9999");
        ApiTask<ContactPersonInfo> task = new ApiTask<ContactPersonInfo>(context, url, ContactPersonInfo.class, new ListRefreshTask(this,callback));
        task.executeOnExecutor(executor);

    }

    public void addMembersToGroup(String groupName, String groupId, List<ContactPersonInfo> contacts, TaskCallback callback) {

        // Returns when both group name and id are empty, or when there are no contacts; && binds
        // tighter than ||.
        if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(groupId) || contacts.isEmpty()) {
            return;
        }

        // tid and puid come from LoginManager; tids goes empty and puids carries the chosen
        // contacts.
        String url = UrlBuilder.addUserToPersonGroupUrl();
        LoginManager loginManager = LoginManager.getInstance(context);
        String tid = loginManager.getTid();
        String puid = loginManager.getPuid();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("tid", tid));
        params.add(new BasicNameValuePair("puid", puid));
        params.add(new BasicNameValuePair("gid", groupId));
        params.add(new BasicNameValuePair("tids", ""));
        String puids = "";
        // Builds a comma list with a trailing comma, e.g. puids "a" and "b" give "a,b,".
        for (ContactPersonInfo c : contacts) {
            puids += c.getPuid() + ",";
        }

        params.add(new BasicNameValuePair("puids", puids));

        // ContactsSyncTask handles the answer; the caches are not changed here.
        ApiTask<ContactPersonInfo> task = new ApiTask<ContactPersonInfo>(context, url, params, ContactPersonInfo.class, new ContactsSyncTask(this, callback));
        task.executeOnExecutor(executor);
    }

    /**
     * Skips contacts with gid 0 and adds only pairs of contact and gid not already cached, then
     * recounts the groups.
     */
    public void cacheGroupMembers(List<ContactPersonInfo> contacts) {
        // Membership is keyed by equals() plus gid; e.g. with (A, gid 3) cached, an incoming (A,
        // 3) is skipped while (A, 5) is added.
        for (ContactPersonInfo c : contacts) {
            if (c.getGid() == 0) {
                continue;
            }

            boolean isNew = true;
            for (int i = 0; i < groupMembers.size(); i++) {
                ContactPersonInfo cp = groupMembers.get(i);
                if (cp.equals(c) && c.getGid() == cp.getGid()) {
                    isNew = false;
                }
            }

            if (isNew) {
                groupMembers.add(c);
            }
        }

        updateGroupCounts();
    }

    /**
     * Recomputes every group's count from groupMembers; call it after any change to that list, or
     * the counts go stale.
     */
    public void updateGroupCounts() {
        // Work grows as groups times members, since every group scans the whole member list.
        for (PersonGroup group : groups) {
            int count = 0;
            for (ContactPersonInfo contact : groupMembers) {
                if (contact.getGid() == group.getId()) {
                    count++;
                }
            }
            // A group with no cached member gets 0.
            group.setCnt(count);
        }
    }

    /**
     * Joins at most two group names with "、" and then adds "..." once a third id is present, e.g.
     * ids {1,2,3} give "A、B...". An empty id ends the list.
     */
    public String getGroupNames(String gids[]) {
        // A copy, so the loop reads a snapshot of the cached groups.
        List<PersonGroup> groups = getGroups();
        String names = "";
        for (int i = 0; i < gids.length; i++) {
            if (TextUtils.isEmpty(gids[i])) {// 若群组为空串“”，则会跳出循环
                break;
            }

            // The separator is added before the name lookup, so an unknown id still leaves a "、"
            // behind.
            if (i == 1) {
                names += "、";
            }

            // Reached on the third id, whose name is never looked up; only "..." is added.
            if (i >= 2) {
                names += "...";
                break;
            }

            for (PersonGroup c : groups) {
                // Ids are compared as text, so id 7 matches "7" but not "07"; an id with no cached
                // group adds no name, e.g. {"1","9"} with 9 unknown gives "A、".
                if (("" + c.getId()).equals(gids[i])) {
                    names = names + c.getName();
                    break;
                }
            }
        }

        return names;
    }

    /**
     * Puts the names of matching personal groups first, then every web group, each followed by
     * "、"; the last separator is dropped afterwards.
     */
    public String getGroupNames(String gids[], List<Group> webGroups) {
        String names = "";
        List<PersonGroup> groups = getGroups();
        if (gids != null) {
            // Unlike the other overload, every matching id is named, not only the first two.
            for (int i = 0; i < gids.length; i++) {
                if (TextUtils.isEmpty(gids[i])) {// 若群组为空串“”，则会跳出循环
                    break;
                }
                for (PersonGroup c : groups) {
                    if (("" + c.getId()).equals(gids[i])) {
                        // An id with no cached group adds nothing, not even a separator.
                        names = names + c.getName() + "、";
                        break;
                    }
                }
            }
        }

        if (webGroups != null) {
            if (!webGroups.isEmpty()) {
                for (Group g : webGroups) {
                    names = names + g.getName() + "、";
                }
            }
        }

        // Removes only the final character, which is always the trailing "、" when any name was
        // added.
        if (!TextUtils.isEmpty(names) && names.contains("、")) {
            // e.g. "A、B、" becomes "A、B"; with no names the result stays "".
            names = names.substring(0, names.length() - 1);
        }

        return names;
    }

    /**
     * InputCallbackListener receives the dialog and the callback; the cancel button only gets the
     * dialog.
     */
    public void showCreateGroupDialog(TaskCallback callback) {
        final InputDialog dialog = new InputDialog(context);
        dialog.setTitle("新建分组");
        dialog.setNegativeButton("取消", new DialogCloseListener(this,dialog));
        dialog.setPositiveButton("确定", new InputCallbackListener(this,dialog,callback));
        dialog.show();
    }

    public void fetchGroup(String groupName, TaskCallback callback) {
        // An empty name returns at once without calling the callback.
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        // Checks the network before building the request, so the user sees a toast rather than a
        // failed task.
        if (!HttpRequestUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "亲，请检查你的网络连接…");
            return;
        }

        String url = UrlBuilder.addPersonGroupUrl(context, groupName);
        // The group name goes into the URL; GroupAddTask handles the answer, and the cache is not
        // changed here.
        NetworkTask<PersonGroup> task = new NetworkTask<PersonGroup>(context, url, PersonGroup.class, new GroupAddTask(this, callback));
        task.executeOnExecutor(executor);

    }

    /**
     * Matches on puid and gid, whereas cacheGroupMembers matches with equals() and gid.
     */
    public boolean isInGroup(ContactPersonInfo c) {
        for (int i = 0; i < groupMembers.size(); i++) {
            ContactPersonInfo cp = groupMembers.get(i);
            if (TextUtils.equals(c.getPuid(), cp.getPuid()) && c.getGid() == cp.getGid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached object itself, so changes to it change the cache.
     */
    public ContactPersonInfo findMember(String puid, int gid) {
        for (int i = 0; i < groupMembers.size(); i++) {
            ContactPersonInfo c = groupMembers.get(i);
            if (TextUtils.equals(c.getPuid(), puid) && c.getGid() == gid) {
                return c;
            }
        }
        return null;
    }

    /**
     * No duplicate check, and counts are not recomputed.
     */
    public void addGroup(PersonGroup group) {
        groups.add(group);
    }

    /**
     * The parameter is a group id, compared as text with each group's id.
     */
    public void removeGroup(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        int i;
        for (i = 0; i < groups.size(); i++) {
            PersonGroup c = groups.get(i);
            if (uid.equals("" + c.getId())) {
                break;
            }
        }

        // Reaching the end of the loop means no group matched, so nothing is removed and no event
        // is posted.
        if (i < groups.size()) {
            // Members of the removed group stay in groupMembers; removeGroupMembers drops them
            // separately.
            groups.remove(i);
            EventBus.getDefault().post(new ContactChangedEvent());
        }
    }

    public void removeGroupMembers(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return;
        }

        // Removing by index shifts later items left, so i-- makes the next pass read the item
        // that moved into index i.
        for (int i = 0; i < groupMembers.size(); i++) {
            ContactPersonInfo c = groupMembers.get(i);
            if (gid.equals("" + c.getGid())) {
                groupMembers.remove(i);
                // the next member has moved to index i
                i--;
            }
        }
    }

    /**
     * Returns a copy, so callers can iterate while the shared list changes.
     */
    public static List<PersonGroup> getGroups() {
        return new ArrayList<PersonGroup>(groups);
    }

    public static List<ContactPersonInfo> getGroupMembers() {
        return new ArrayList<ContactPersonInfo>(groupMembers);
    }

    public PersonGroup findGroup(String gid) {
        if (TextUtils.isEmpty(gid)) {
            return null;
        }

        // Iterates a copy of the cached groups.
        for (PersonGroup c : new ArrayList<PersonGroup>(groups)) {
            if (gid.equals("" + c.getId())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Never null: an empty gid or no match gives an empty list.
     */
    public List<ContactPersonInfo> getMembersByGroup(String gid) {

        List<ContactPersonInfo> person = new ArrayList<ContactPersonInfo>();

        if (TextUtils.isEmpty(gid)) {
            return person;
        }

        for (ContactPersonInfo c : new ArrayList<ContactPersonInfo>(groupMembers)) {
            if (gid.equals("" + c.getGid())) {
                person.add(c);
            }
        }

        return person;
    }

    public void confirmDeleteGroups(final String accountName, final List<PersonGroup> selectedGroups, final TaskCallback callback) {
        // The positive button's ConfirmListener receives the account name, the selection and the
        // callback.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("确定要删除吗？")
                .setNegativeButton("取消", new NoopClickListener(this))
                .setPositiveButton("确定", new ConfirmListener(this,accountName,selectedGroups,callback)).show();
    }

    public void deleteGroups(String accountName, List<PersonGroup> selectedGroups, TaskCallback callback) {
        // Sends the request when either an account name or at least one group is given; null
        // entries in the selection are skipped.
        if (!TextUtils.isEmpty(accountName) || (selectedGroups != null && !selectedGroups.isEmpty())) {
            String gids = "";
            if (selectedGroups != null && !selectedGroups.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < selectedGroups.size(); i++) {
                    PersonGroup c = selectedGroups.get(i);
                    if (c != null) {
                        jsonArray.put(c.getId());
                    }
                }
                // e.g. groups with ids 3 and 7 give "[3,7]"; with no selection gids stays "" and
                // only the account name is sent.
                gids = jsonArray.toString();
            }

            String url = UrlBuilder.deletePersonGroupUrl(context, accountName, gids);
            // GroupRemoveTask gets the account name and selection; the caches are not changed
            // here.
            NetworkTask<String> task = new NetworkTask<String>(context, url, String.class, new GroupRemoveTask(this,callback, accountName, selectedGroups));
            task.executeOnExecutor(executor);
        }
    }

    public void confirmRemoveMembers(final String gid, final List<ContactPersonInfo> members, final TaskCallback callback) {
        new ConfirmDialog(context).setMessage("确定要删除吗？")
                .setNegativeButton("取消", new CancelListener(this))
                .setPositiveButton("确定", new GroupDeleteListener(this,gid,members,callback)).show();
    }

    public void removeMembers(String gid, List<ContactPersonInfo> members, TaskCallback callback) {
        // members is iterated without a null check, so it must not be null.
        if (TextUtils.isEmpty(gid)) {
            return;
        }

        String url = UrlBuilder.deleteUserFromPersonGroupUrl();
        LoginManager loginManager = LoginManager.getInstance(context);
        String tid = loginManager.getTid();
        String puid = loginManager.getPuid();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tid", tid));
        params.add(new BasicNameValuePair("puid", puid));
        params.add(new BasicNameValuePair("gid", gid));
        params.add(new BasicNameValuePair("tids", ""));

        String puids = "";
        for (ContactPersonInfo c : members) {
            puids += c.getPuid() + ",";
        }

        params.add(new BasicNameValuePair("puids", puids));
        // ListLoadTask receives the members; the cache is not changed here.
        ApiTask<String> task = new ApiTask<String>(context, url, params, String.class, new ListLoadTask(this,callback,members));
        task.executeOnExecutor(executor);
    }

    /**
     * Removes by equals(), so any cached entry equal to a member goes, whatever its gid.
     */
    void removeFromCache(List<ContactPersonInfo> members) {
        for (ContactPersonInfo contact : members) {
            groupMembers.remove(contact);
        }

        updateGroupCounts();
    }

    public void showRenameGroupDialog(String groupName, TaskCallback callback) {
        final InputDialog dialog = new InputDialog(context);
        dialog.setTitle("修改分组");
        // InputConfirmListener receives the dialog, the current group name and the callback.
        dialog.setNegativeButton("取消", new DialogDismissListener(this,dialog));
        dialog.setPositiveButton("确定", new InputConfirmListener(this,dialog,groupName,callback));
        dialog.show();
    }

    public void renameGroup(String accountName, String newName, TaskCallback callback) {
        // Sends when either the new name or the account name is non-empty.
        if (!TextUtils.isEmpty(newName) || !TextUtils.isEmpty(accountName)) {
            String url = UrlBuilder.updatePersonGroupUrl(context, accountName, newName);
            // ResultTask receives the account name and new name; renameGroupLocal updates the
            // cache separately.
            NetworkTask<String> task = new NetworkTask<String>(context, url, String.class, new ResultTask(this,callback,accountName,newName));
            task.executeOnExecutor(executor);
        }
    }

    /**
     * Sends only the middle stretch whose order changed. It drops the prefix and suffix that match
     * the cached order. E.g. cached 1,2,3,4 and sorted 1,3,2,4 give norder "3,2,".
     */
    public void sortGroups(List<PersonGroup> sortedGroups, TaskCallback callback) {
        if (sortedGroups == null || sortedGroups.isEmpty()) {
            return;
        }

        int size = groups.size();

        // A list of another size is taken as out of step with the cache and ignored.
        if (size != sortedGroups.size()) {
            return;
        }

        List<PersonGroup> temp = new ArrayList<PersonGroup>(sortedGroups);

        // Trace for cached 1,2,3,4 and sorted 1,3,2,4: this loop removes 1 and stops at index 1 (2
        // against 3); the next removes 4 and stops at index 2 (3 against 2); temp keeps 3,2.
        for (int i = 0; i < size; i++) {
            PersonGroup friend = groups.get(i);
            PersonGroup user = sortedGroups.get(i);
            if (friend.getId() == user.getId()) {
                temp.remove(user);
            } else {
                break;
            }
        }

        // When the orders are equal the first loop has already removed every entry, so temp is
        // empty and norder stays "".
        for (int i = size; i > 0; i--) {
            PersonGroup friend = groups.get(i - 1);
            PersonGroup user = sortedGroups.get(i - 1);
            if (friend.getId() == user.getId()) {
                temp.remove(user);
            } else {
                break;
            }
        }

        String norder = "";
        for (PersonGroup r : temp) {
            norder += r.getId() + ",";
        }

        // When nothing moved, no request is sent and the callback finishes at once.
        if (TextUtils.isEmpty(norder)) {
            if (callback != null) {
                // The callback is called only while the context is still valid, with a null
                // result.
                if (ImageDisplayUtil.isContextValid(context)) {
                    callback.onPostExecute(null);
                }
            }
            return;
        }

        String url = UrlBuilder.updatePersonGroupNorderUrl(context, norder);
        // GroupListRefreshTask receives sortedGroups; the cached order is not changed here.
        NetworkTask<String> task = new NetworkTask<String>(context, url, String.class, new GroupListRefreshTask(this,callback,sortedGroups));
        task.executeOnExecutor(executor);
    }

    public void inviteMembers(String accountName, String gids, List<ContactPersonInfo> members, TaskCallback callback) {
        if (members == null || members.isEmpty()) {
            return;
        }

        // Both account name and gids are required, as well as at least one member.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(gids)) {
            return;
        }

        String url = "";
        String puids = "";
        for (ContactPersonInfo cp : members) {
            // Trailing comma again, e.g. "a,b,".
            puids += cp.getPuid() + ",";
        }
        url = UrlBuilder.weixinUserInfoUrl(context, accountName, gids, "", puids);

        NetworkTask<String> task = new NetworkTask<String>(context, url, String.class, new CountedLoadTask(this,callback,members,gids));
        task.executeOnExecutor(executor);
    }

    /**
     * Changes the gid of each matching cached member to the target group, first dropping any entry
     * for the same puid already in that group so no duplicate is left behind.
     */
    void moveMembersToGroup(List<ContactPersonInfo> members, int gid) {
        // e.g. moving (P, gid 2) to gid 5: a cached (P, 5) is dropped first, then the cached (P,
        // 2) gets gid 5.
        for (ContactPersonInfo r : members) {
            for (int i = 0; i < groupMembers.size(); i++) {
                ContactPersonInfo c = groupMembers.get(i);
                if (r.getGid() == c.getGid() && TextUtils.equals(r.getPuid(), c.getPuid())) {
                    ContactPersonInfo original = findMember(r.getPuid(), gid);
                    if (original != null) {
                        groupMembers.remove(original);
                    }
                    c.setGid(gid);
                }
            }
        }
        updateGroupCounts();
    }

    public void renameGroupLocal(String groupId, String newName) {
        // groupId is dereferenced, so it must not be null; only the first match is renamed.
        for (PersonGroup c : groups) {
            if (groupId.equals("" + c.getId())) {
                c.setName(newName);
                break;
            }
        }
    }

    public String getGroupName(int gid) {
        for (PersonGroup c : groups) {
            if (c.getId() == gid) {
                return c.getName();
            }
        }
        // An unknown gid gives "" rather than null.
        return "";
    }

    public List<PersonGroup> getGroupsByUid(String uid) {
        List<PersonGroup> results = new ArrayList<PersonGroup>();
        if (TextUtils.isEmpty(uid)) {
            return results;
        }

        // One result per cached membership, so a person in three groups gives three groups;
        // memberships whose group is not cached are skipped.
        for (ContactPersonInfo c : groupMembers) {
            if (TextUtils.equals(c.getUid(), uid)) {
                PersonGroup group = findGroup("" + c.getGid());
                if (group != null) {
                    results.add(group);
                }

            }
        }

        return results;
    }

    public List<PersonGroup> getGroupsByPuid(String puid) {
        List<PersonGroup> results = new ArrayList<PersonGroup>();
        if (TextUtils.isEmpty(puid)) {
            return results;
        }

        // Same as getGroupsByUid but matched on puid.
        for (ContactPersonInfo c : groupMembers) {
            if (TextUtils.equals(c.getPuid(), puid)) {
                PersonGroup group = findGroup("" + c.getGid());
                if (group != null) {
                    results.add(group);
                }
            }
        }

        return results;
    }

    public void refreshContacts() {
	    // Both requests run on the shared pool and may finish in either order.
	    loadFriends(null);
        fetchContacts(null, false);
    }

    public void fetchContacts(TaskCallback callback, boolean isRefresh) {
        // A refresh asks for page 1; otherwise it asks for the page after the last one loaded,
        // PAGE_SIZE rows at a time.
        String url = UrlBuilder.contactPageUrl(0, -1, isRefresh ? 1 : pagedContacts.getPage() + 1, PAGE_SIZE);
        // PageDataTask receives isRefresh to tell a first page from a following one.
        ApiTask<ContactPersonInfo> task = new ApiTask<ContactPersonInfo>(context, url, ContactPersonInfo.class, new PageDataTask(this, callback, isRefresh));
        task.executeOnExecutor(executor);
    }

    /**
     * Drops each incoming contact equal to one already held, at most one match per held contact,
     * then appends the rest. This removes items from the caller's list.
     */
    void mergeContacts(List<ContactPersonInfo> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            List<ContactPersonInfo> old = pagedContacts.getList();

            int i;
            // e.g. held [A,B] and incoming [B,C,B]: A matches nothing, B removes the first B,
            // leaving [C,B]; the held list becomes [A,B,C,B].
            for (i = 0; i < old.size(); i++) {
                ContactPersonInfo existing = old.get(i);

                int j;
                for (j = 0; j < contacts.size(); j++) {
                    ContactPersonInfo added = contacts.get(j);
                    if (existing.equals(added)) {
                        contacts.remove(j);
                        --j;
                        break;
                    }
                }
            }

            // Appends in place to the list inside pagedContacts.
            old.addAll(contacts);
        }
    }


    /**
     * There are more pages while the reported page count exceeds the last loaded page.
     */
    public boolean hasMoreContacts() {
        // e.g. a page count of 3 with page 2 loaded gives true; after page 3 it gives false.
        return pagedContacts.getPageCount() > pagedContacts.getPage();
    }

    public int getContactCount() {
        return pagedContacts.getAllCount();
    }

    public void loadFriends(TaskCallback callback) {
        String url = UrlBuilder.followersUrl(1, -1);
        ApiTask<ContactPersonInfo> task = new ApiTask<ContactPersonInfo>(
                context, url, ContactPersonInfo.class, new ListDataTask(this,callback));
        task.executeOnExecutor(executor);
    }

    /**
     * 0: self or no relation, 1: following, 2: following each other
     */
    public int getRelationship(String uid) {
        // The current user is checked before any loading.
        if (currentUser != null && TextUtils.equals(uid, currentUser.getId())) {
            return 0;
        }

        // The load is asynchronous, so this call still answers from the current cache; the first
        // call may give 0 for a real friend.
        if (!friendsLoaded) {
            loadFriends(null);
        }

        if (TextUtils.isEmpty(uid)) {
            return 0;
        }

        ContactPersonInfo result = null;
        for (ContactPersonInfo friend : friends) {
            if (uid.equals(friend.getUid())) {
                result = friend;
                break;
            }
        }
        if (result != null) {
            // Eachother == 1 means a mutual follow and gives 2; any other found friend gives 1.
            return (result.getEachother() == 1) ? 2 : 1;
        } else {
            return 0;
        }
    }

    public boolean isTop(String uid) {
        // The current user always counts as pinned.
        if (currentUser != null && TextUtils.equals(uid, currentUser.getId())) {
            return true;
        }

        if (friends == null) {
            loadFriends(null);
        }

        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        ContactPersonInfo result = null;
        for (ContactPersonInfo friend : friends) {
            if (uid.equals(friend.getUid())) {
                result = friend;
                break;
            }
        }
        if (result != null) {
            // A topsign of 1 is the pinned mark; any other value counts as not pinned.
            return result.getTopsign() == 1;
        } else {
            return false;
        }
    }

    /**
     * Pins an existing unpinned friend and sets its attention time to now. If there is none, it
     * adds a minimal entry carrying only uid and topsign. An already pinned friend also leads to a
     * new entry.
     */
    public void setTop(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (friends == null) {
            loadFriends(null);
        }

        ContactPersonInfo result = null;
        for (ContactPersonInfo friend : friends) {
            if (uid.equals(friend.getUid()) && friend.getTopsign() != 1) {
                result = friend;
                break;
            }
        }
        if (result != null) {
            // Attention time is in milliseconds since the epoch.
            result.setAttentionTime(System.currentTimeMillis());
            result.setTopsign(1);
        } else {
            result = new ContactPersonInfo();
            result.setUid(uid);
            result.setTopsign(1);
            friends.add(result);
        }
    }

    public void cancelTop(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (friends == null) {
            loadFriends(null);
        }

        // Only the first friend with the uid is unpinned.
        for (ContactPersonInfo friend : friends) {
            if (uid.equals(friend.getUid())) {
                friend.setTopsign(0);
                break;
            }
        }
    }

    /**
     * 0: self or no relation, 1: following, 2: following each other
     */
    public int getRelationshipByPuid(String puid) {
        // Mirrors getRelationship, but matches on puid.
        if (currentUser != null && TextUtils.equals(puid, currentUser.getPuid())) {
            return 0;
        }

        if (!friendsLoaded) {
            loadFriends(null);
        }

        if (TextUtils.isEmpty(puid)) {
            return 0;
        }

        ContactPersonInfo result = null;
        for (ContactPersonInfo friend : friends) {
            if (puid.equals(friend.getPuid())) {
                result = friend;
                break;
            }
        }
        if (result != null) {
            return (result.getEachother() == 1) ? 2 : 1;
        } else {
            return 0;
        }
    }


    /**
     * Follows the person and puts him into the person groups gids ("3,7,"); the answer lists him
     * once a group.
     */
    public void addFriend(String uid, String puid, String gids, TaskCallback callback) {
        String url = UrlBuilder.addUserFollowUrl(context, uid, puid, gids);
        // ContactLoadTask gets the uid; gids goes into the URL as given. The friend list is not
        // changed here.
        ApiTask<ContactPersonInfo> task = new ApiTask<ContactPersonInfo>(
                context, url, ContactPersonInfo.class, new ContactLoadTask(this,callback,uid));
        task.executeOnExecutor(executor);
    }

    public void confirmDeleteContact(final String accountName, final String deletePuid, final TaskCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("确定要删除吗？")
                .setNegativeButton("取消", new NoopListener(this))
                .setPositiveButton("确定", new ConfirmTwoArgListener(this,accountName,deletePuid,callback)).show();
    }

    public void deleteContact(String accountName, String deletePuid, TaskCallback callback) {
        String url = UrlBuilder.delUserFollowUrl(context, accountName, deletePuid);
        // StringActionTask receives the account name; the friend list is not changed here.
        NetworkTask<String> task = new NetworkTask<String>(context, url, String.class, new StringActionTask(this, callback, accountName));
        task.executeOnExecutor(executor);
    }

    /**
     * mutual: true 互相关注,false 取消互相关注
     */
    public void markEachother(String uid, boolean mutual) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        // Only the first friend with the uid is updated, and no event is posted on this path.
        for (int i = 0; i < friends.size(); i++) {
            ContactPersonInfo c = friends.get(i);
            if (TextUtils.equals(c.getUid(), uid)) {
                c.setEachother(mutual ? 1 : 0);
                return;
            }
        }

        // A uid not among friends is taken from the contact store, or made from the uid alone,
        // then added as a friend.
        ContactPersonInfo contact = contactStore.getContact(uid);
        if (contact == null) {
            contact = new ContactPersonInfo();
            contact.setUid(uid);
        }
        contact.setEachother(mutual ? 1 : 0);
        // This path posts ContactListLoadedEvent through addFriend.
        addFriend(contact);
    }

    /**
     * Posts ContactListLoadedEvent so listeners reload after the friend list changes.
     */
    void addFriend(ContactPersonInfo contact) {
        // No duplicate check before adding.
        friends.add(contact);
        EventBus.getDefault().post(new ContactListLoadedEvent());
    }

    public void removeFriend(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        int i;
        // Only the first friend with the uid is removed, unlike removeFollowState, which removes
        // all.
        for (i = 0; i < friends.size(); i++) {
            ContactPersonInfo c = friends.get(i);
            if (TextUtils.equals(uid, c.getUid())) {
                break;
            }
        }

        if (i < friends.size()) {
            friends.remove(i);
            EventBus.getDefault().post(new ContactListLoadedEvent());
        }
    }

    public boolean isFriend(String uid) {
        // Any nonzero relationship counts, and the call may start loadFriends.
        return getRelationship(uid) != 0;
    }

    public boolean isFriendById(String uid) {
        // This and the next two uid checks all come down to getRelationship(uid) != 0.
        return isFriend(uid);
    }

    public boolean isContact(String uid) {
        return isFriend(uid);
    }

    public boolean containsUid(String uid) {
        return isFriend(uid);
    }

    public boolean isFriendByPuid(String puid) {
        // May start loadFriends like getRelationshipByPuid.
        return getRelationshipByPuid(puid) != 0;
    }

    public boolean containsPuid(String puid) {
        return isFriendByPuid(puid);
    }

    public boolean isMutualFriend(String uid) {
        return getRelationship(uid) == 2;
    }

    /**
     * Following the person without being followed back.
     */
    public boolean isFollowing(String uid) {
        return getRelationship(uid) == 1;
    }

    public boolean isTopContact(String uid) {
        // This and the next four methods forward to isTop, setTop or cancelTop.
        return isTop(uid);
    }

    public void addTopContact(String uid) {
        setTop(uid);
    }

    public void addSpecialFocus(String uid) {
        setTop(uid);
    }

    public void removeTopContact(String uid) {
        cancelTop(uid);
    }

    public void removeSpecialFocus(String uid) {
        cancelTop(uid);
    }

    /** Keeps that the user follows the person, and whether he follows back, in the friend list. */
    public void saveFollowState(String uid, boolean followedBack) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ContactPersonInfo result = null;
        for (ContactPersonInfo friend : friends) {
            if (uid.equals(friend.getUid())) {
                result = friend;
                break;
            }
        }
        // A missing friend is added with only uid and mutual flag, and no event is posted.
        if (result == null) {
            result = new ContactPersonInfo();
            result.setUid(uid);
            friends.add(result);
        }
        result.setEachother(followedBack ? 1 : 0);
    }

    /** Drops the person from the friend list: the user no longer follows him. */
    public void removeFollowState(String uid) {
        // Walks backwards so each removal leaves the unvisited indexes in place; every entry with
        // the uid goes, and a null uid removes entries whose uid is null.
        for (int i = friends.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(uid, friends.get(i).getUid())) {
                friends.remove(i);
            }
        }
    }

    public PersonGroup getPersonGroup(String gid) {
        return findGroup(gid);
    }

    // =================================================== get =====================================

    public List<ContactPersonInfo> getContacts(int mode) {
        List<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
        // Mode 1 reads friends; any other mode reads the paged contacts. Entries without a name
        // are left out, and the result is a new list.
        if (mode == 1) {
            if (!friendsLoaded) {
                loadFriends(null);
            }
            for (int i = 0; i < friends.size(); i++) {
                ContactPersonInfo contact = friends.get(i);
                if (!TextUtils.isEmpty(contact.getName())) {
                    contacts.add(contact);
                }
            }
        } else {
            // Reads the live paged list, which mergeContacts and clearCache change.
            for (int i = 0; i < pagedContacts.getList().size(); i++) {
                ContactPersonInfo contact = pagedContacts.getList().get(i);
                if (!TextUtils.isEmpty(contact.getName())) {
                    contacts.add(contact);
                }
            }
        }

        return contacts;
    }

}
