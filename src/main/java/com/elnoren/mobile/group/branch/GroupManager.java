package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.dao.GroupMessageTip;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The current user's tree of groups and group folders, loaded from the server, with the red tips
 * of groups that have activity the user has not seen (kept per user in GroupMessageTipDao). Screens
 * register as load listeners, tip listeners and change observers; every callback comes on the main
 * thread.
 */
public class GroupManager {

    /** LOAD builds the tree for the first time, REFRESH reloads it after a change, SYNC quietly. */
    public enum LoadMode {
        LOAD, REFRESH, SYNC
    }

    /**
     * Load callbacks. onLoadStarted reports a successful load with the server's message and
     * onLoadFailed a failed one; onLoadFinished2 follows either.
     */
    public interface LoadListener {
        void onLoadStart(LoadMode mode);

        void onLoadFinished2(LoadMode mode);

        void onLoadStarted(LoadMode mode, String message);

        void onLoadFailed(LoadMode mode, String message);
    }

    /** Told when the tips or the praise state of a topic change. */
    public interface TipChangeListener {
        void onTipUpdated(String groupId);

        void onTipsReloaded();

        void onCountChanged(int topicId);

        void onTipCountChanged(int topicId);
    }

    /** Told when the tips of the tree were recomputed or a group of it changed. */
    public interface ChangeObserver {
        void onChanged();
    }

    /** Applies a changed group (other) to the group of the tree with its id (obj, null if none). */
    public interface GroupFilter {
        boolean matches(Group obj, Group other);
    }

    public interface BooleanResultListener {
        void onResult(boolean result);
    }

    public interface OperationListener {
        void onComplete(boolean result);
    }

    public interface UpdateCallback {
        void onUpdated(boolean receiveMessage);
    }

    public interface ReceiveStateCallback {
        void onReceiveState(boolean receiveMessage);
    }

    /** Loader id of the tree request, as GroupResultTask expects it. */
    static final int LOADER_GROUP_LIST = 65153;
    private static final String PREFS_RECEIVE = "group_receive_message";

    private static GroupManager instance;
    /** The user the tree and the tips belong to. */
    static UserInfo currentUser;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    final List<ChangeObserver> observers = new CopyOnWriteArrayList<>();
    private final List<TipChangeListener> tipListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;

    private Group rootGroup = createRootGroup();
    private final Map<String, Integer> unreadCounts = new HashMap<>();
    private volatile boolean loadingList;

    private GroupManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized GroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupManager(context);
        }
        currentUser = LoginManager.getInstance(context).getCurrentUser();
        return instance;
    }

    /** An empty root folder (id "0") of a group tree. */
    public static Group createRootGroup() {
        Group root = new Group();
        root.setId("0");
        root.setIsFolder(1);
        root.setFolderId(0L);
        root.setName("根目录");
        root.setList(new ArrayList<Group>());
        return root;
    }

    public Group getRootGroup() {
        return rootGroup;
    }

    public boolean isLoadingList() {
        return loadingList;
    }

    public void addLoadListener(LoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addTipListener(TipChangeListener listener) {
        if (!tipListeners.contains(listener)) {
            tipListeners.add(listener);
        }
    }

    public void removeTipListener(TipChangeListener listener) {
        tipListeners.remove(listener);
    }

    public void addObserver(ChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * Loads the tree from the server in the background; listeners hear onLoadStart now and the
     * outcome on the main thread.
     */
    public void loadGroupList(Context context, LoadMode mode) {
        currentUser = LoginManager.getInstance(context).getCurrentUser();
        for (LoadListener listener : loadListeners) {
            listener.onLoadStart(mode);
        }
        loadingList = true;
        String url = UrlBuilder.myJoinCirclesUrl(context, 100, null, 0, 1);
        executor.execute(new LoadCompleteHandler(this, mode, url));
    }

    public void loadGroups(Context context, LoadMode mode) {
        loadGroupList(context, mode);
    }

    /**
     * Fetches the tree, installs it and posts the result to the load listeners (GroupResultTask).
     */
    static class LoadCompleteHandler implements Runnable {
        final GroupManager manager;
        final LoadMode mode;
        private final String url;

        LoadCompleteHandler(GroupManager manager, LoadMode mode, String url) {
            this.manager = manager;
            this.mode = mode;
            this.url = url;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Result result = new Result();
            result.setRawData(HttpRequestUtils.get(url));
            DataParser.parseList3(manager.appContext, result, Group.class);
            if (result.getStatus() == 1) {
                manager.setTree((List<Group>) result.getData());
                manager.updateMessageTips(manager.appContext);
            }
            manager.loadingList = false;
            manager.handler.post(new GroupResultTask(this, LOADER_GROUP_LIST, result));
        }
    }

    /** Installs the top-level items of a new tree, linking every child to its folder. */
    synchronized void setTree(List<Group> items) {
        Group root = createRootGroup();
        if (items != null) {
            root.getList().addAll(items);
        }
        link(root);
        rootGroup = root;
    }

    private void link(Group folder) {
        if (folder.getList() == null) {
            folder.setList(new ArrayList<Group>());
        }
        for (Group child : folder.getList()) {
            child.setParent(folder);
            if (child.getIsFolder() == 1) {
                link(child);
            }
        }
    }

    /** Every folder and group of the tree, the root left out. */
    public synchronized List<Group> getAllNodes() {
        List<Group> nodes = new ArrayList<>();
        LinkedList<Group> queue = new LinkedList<>();
        queue.add(rootGroup);
        while (!queue.isEmpty()) {
            Group folder = queue.removeFirst();
            if (folder.getList() == null) {
                continue;
            }
            for (Group child : folder.getList()) {
                nodes.add(child);
                if (child.getIsFolder() == 1) {
                    queue.add(child);
                }
            }
        }
        return nodes;
    }

    /** Every group of the tree, folders left out. */
    public List<Group> getLeafGroups() {
        List<Group> leafs = new ArrayList<>();
        for (Group node : getAllNodes()) {
            if (node.getIsFolder() != 1) {
                leafs.add(node);
            }
        }
        return leafs;
    }

    /** The folder or group with the given id, the root for id "0", or null. */
    public Group findGroup(String id) {
        if (StringUtils.isEqual(rootGroup.getId(), id)) {
            return rootGroup;
        }
        for (Group node : getAllNodes()) {
            if (StringUtils.isEqual(node.getId(), id)) {
                return node;
            }
        }
        return null;
    }

    /** Forgets the tree and the tips, as on logout. */
    public synchronized void reset() {
        rootGroup = createRootGroup();
        unreadCounts.clear();
    }

    /**
     * Recomputes the tips of all groups: a group has unread activity when it was updated after the
     * time the user last saw it, unless its tips are suppressed. A group seen for the first time
     * starts with its current update time. Folders count their groups with unread activity.
     */
    void updateMessageTips(Context context) {
        if (currentUser == null) {
            return;
        }
        GroupMessageTipDao dao = GroupMessageTipDao.getInstance(context);
        Map<String, Integer> counts = new HashMap<>();
        for (Group group : getLeafGroups()) {
            GroupMessageTip tip = dao.getTip(currentUser.getId(), group.getId());
            int unread = 0;
            if (tip == null) {
                dao.insertTip(currentUser.getId(), group.getId(), group.getLastUpdateTime());
            } else if (tip.getSuppressTip() != 1 && group.getLastUpdateTime() > tip.getUpdateTime()) {
                unread = 1;
            }
            counts.put(group.getId(), unread);
            group.setGroupUnReadMsgCount(unread);
        }
        for (Group node : getAllNodes()) {
            if (node.getIsFolder() == 1) {
                node.setGroupUnReadMsgCount(countUnread(node));
            }
        }
        synchronized (this) {
            unreadCounts.clear();
            unreadCounts.putAll(counts);
        }
    }

    private int countUnread(Group folder) {
        int count = 0;
        for (Group child : folder.getList()) {
            count += child.getIsFolder() == 1 ? countUnread(child) : child.getGroupUnReadMsgCount();
        }
        return count;
    }

    public synchronized int getUnreadCount(String groupId) {
        Integer count = unreadCounts.get(groupId);
        return count == null ? 0 : count;
    }

    /** Recomputes the tips in the background, then tells the change observers. */
    void startBackgroundSync(Context context) {
        executor.execute(new GroupManagerInitTask(this, context.getApplicationContext()));
    }

    /** Records that the user saw the group up to its given update time. */
    public void updateGroupTime(Context context, String groupId, long updateTime) {
        executor.execute(new SaveGroupTask(this, groupId, context.getApplicationContext(), updateTime));
    }

    /** Turns the red tips of a group off (suppress) or on; the listener hears the state now held. */
    public void setTipSuppressed(Context context, String groupId, boolean suppress,
                                 BooleanResultListener listener) {
        executor.execute(new SuppressTipTask(this, context.getApplicationContext(), groupId, suppress,
                context, listener));
    }

    /** Tells the listener whether the red tips of a group are suppressed. */
    public void refreshGroupInfo(Context context, String groupId, OperationListener listener) {
        executor.execute(new TipQueryTask(this, context.getApplicationContext(), groupId, handler,
                context, listener));
    }

    /**
     * Drops a group the user left or a folder deleted: its tips and its place in the tree. The tip
     * listeners then hear the group's id.
     */
    public void clearGroupTips(Context context, final Group group) {
        final DeleteGroupTask task = new DeleteGroupTask(this, group, context.getApplicationContext());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TipChangeListener listener : tipListeners) {
                            listener.onTipUpdated(group.getId());
                        }
                    }
                });
            }
        });
    }

    /** Drops the tips of every group inside a deleted folder. */
    void deleteGroupFromFolderTask(Context context, Group folder) {
        if (folder.getList() == null) {
            return;
        }
        for (Group child : folder.getList()) {
            if (child.getIsFolder() == 1) {
                deleteGroupFromFolderTask(context, child);
            } else {
                GroupMessageTipDao.getInstance(context).deleteTip(currentUser.getId(), child.getId());
            }
        }
    }

    /**
     * Applies a changed group to the group of the tree with its id; when the filter takes it, the
     * change observers are told.
     */
    public void refreshIfMatched(Context context, Group group, GroupFilter filter) {
        if (group == null) {
            return;
        }
        if (filter.matches(findGroup(group.getId()), group)) {
            for (ChangeObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    /** A topic was praised: every screen showing it flips its praise state. */
    public void notifyCountChanged(int topicId) {
        for (TipChangeListener listener : tipListeners) {
            listener.onCountChanged(topicId);
        }
    }

    /** A praise of a topic was taken back: every screen showing it flips its praise state. */
    public void notifyTipCountChanged(int topicId) {
        for (TipChangeListener listener : tipListeners) {
            listener.onTipCountChanged(topicId);
        }
    }

    public void addPraisedTopic(int topicId) {
        notifyCountChanged(topicId);
    }

    public void removePraisedTopic(int topicId) {
        notifyTipCountChanged(topicId);
    }

    /** New topics were posted or forwarded: the activity lists reload. */
    public void notifyTipsReloaded() {
        for (TipChangeListener listener : tipListeners) {
            listener.onTipsReloaded();
        }
    }

    /** Stores whether the user receives the messages of a group. */
    public void setReceiveMessage(Context context, String groupId, boolean receiveMessage,
                                  final UpdateCallback callback) {
        final boolean receive = receiveMessage;
        receivePreferences(context).edit().putBoolean(receiveKey(groupId), receive).apply();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdated(receive);
            }
        });
    }

    /** Tells the callback whether the user receives the messages of a group (yes unless turned off). */
    public void loadReceiveState(Context context, String groupId, final ReceiveStateCallback callback) {
        final boolean receive = receivePreferences(context).getBoolean(receiveKey(groupId), true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveState(receive);
            }
        });
    }

    private SharedPreferences receivePreferences(Context context) {
        return context.getSharedPreferences(PREFS_RECEIVE, Context.MODE_PRIVATE);
    }

    private String receiveKey(String groupId) {
        return (currentUser == null ? "" : currentUser.getId()) + "_" + groupId;
    }
}
