/*
 * Shows the classes passed in the arguments as group-chat rows and opens the matching chat screen
 * when a row is tapped. The classes arrive under "clazzList". onActivityCreated wires the adapter
 * and starts a loader. The loader's background listener fetches each class's chat group from the
 * server, builds one ConversationInfo per class and hands the rows back through a volatile field.
 * On the UI thread onConversationsLoaded copies them into the list the adapter already holds and
 * refreshes it. onCreateView must inflate the views for onActivityCreated to do anything, and it
 * registers the chat event listener that onDestroy unregisters.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.ui.ConversationAdapter;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ClassListFragment extends BaseFragment2 {
    /**
     * A fixed loader id lets each reload destroy the previous loader by the same id before
     * starting a new one.
     */
    private static final int CLASS_LIST_LOADER_ID = 0x8008;
    /**
     * Set in onAttach and used for toasts, intents and back presses; it is null before attach.
     */
    Activity activity;
    ConversationAdapter adapter;
    /**
     * Must never be reassigned: only clear and addAll are used, which keeps the adapter's
     * reference to this list valid.
     */
    private ArrayList<ConversationInfo> conversations = new ArrayList<>();
    /**
     * Replaced in onCreateView by the "clazzList" argument and read on the loader thread, one row
     * per class.
     */
    private ArrayList<Clazz> clazzes = new ArrayList<>();
    private SwipeListView listView;
    private ChatManager mChatManager;
    /**
     * Registered with the chat SDK in onCreateView and unregistered in onDestroy.
     */
    private EMEventListener eventListener = new EventListenerOuter(this);
    private View loadingView;
    private ConversationListManager groupHelper;
    /**
     * Hands rows from the loader thread to the UI thread: each load writes it in the background,
     * and onConversationsLoaded reads and clears it; volatile makes the written list visible
     * across the two threads.
     */
    private volatile ArrayList<ConversationInfo> loadedConversations;

    public static ClassListFragment newInstance(Bundle args) {
        ClassListFragment fragment = new ClassListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = null;
        Bundle args = getArguments();
        // Without arguments there are no classes to show, so the fragment leaves and returns a
        // null view, which onActivityCreated detects through the null listView.
        if (args == null) {
            Toast.makeText(activity, "获取班级列表失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        } else {

            mChatManager = ChatManager.getInstance(activity);
            groupHelper = new ConversationListManager(activity);
            clazzes = args.getParcelableArrayList("clazzList");
            contentView = inflater.inflate(R.layout.fragment_message_merge, null);
            initViews(contentView);
            EMChatManager.getInstance().registerEventListener(eventListener);
        }
        return contentView;
    }

    private void initViews(View contentView) {
        TextView tvTitle = (TextView) findView(contentView, io.vov.vitamio.R.id.tvTitle);
        tvTitle.setText("全部班级");

        listView = (SwipeListView) findView(contentView, R.id.listView);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);

        loadingView = findView(contentView, com.elnoren.fanya.aphone.R.id.viewLoading);
        // Hidden until loadConversations shows it; onConversationsLoaded hides it again.
        loadingView.setVisibility(View.GONE);


        Button btnBack = (Button) findView(contentView, com.fanzhou.core.R.id.btnLeft);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listView is null when onCreateView bailed out for missing arguments; returning avoids
        // touching views that were never inflated.
        if (listView == null) {
            return;
        }

        // The adapter holds the same conversations list that onConversationsLoaded fills, so
        // notifyDataSetChanged is enough to show the results.
        adapter = new ConversationAdapter(activity, conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ConversationItemClickListener(this));
        listView.initSwipe();
        loadConversations();
    }

    /**
     * Chooses the screen from the row's course info: an empty chatid opens
     * LargeCourseMessageActivity; otherwise CourseChatActivity opens, with the chatid also passed
     * as "imGroupName".
     */
    void openConversation(ConversationInfo conversationInfo) {
        ChatCourseInfo courseInfo = conversationInfo.getChatCourseInfo();
        if (courseInfo != null) {
            if (StringUtils.isEmpty(courseInfo.getChatid())) {
                Intent intent = new Intent(activity,
                        LargeCourseMessageActivity.class);
                intent.putExtra("chatCourseInfo", courseInfo);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity,
                        CourseChatActivity.class);
                intent.putExtra("chatCourseInfo", courseInfo);
                intent.putExtra("imGroupName", courseInfo.getChatid());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the chat SDK stops calling into this
        // fragment once it is destroyed.
        EMChatManager.getInstance().unregisterEventListener(eventListener);
    }

    private static void sortConversations(ArrayList<ConversationInfo> conversations) {
        Collections.sort(conversations, new ConversationTimeComparator());
    }

    /**
     * Combines the class's bbsid, chatid and id with the current course's id, name, teacherfactor
     * and image, and marks every row as a teacher's; the caller must ensure
     * AppConfig.currentCourse is not null.
     */
    private ChatCourseInfo buildCourseInfo(Clazz clazz) {
        ChatCourseInfo courseInfo = new ChatCourseInfo();
        courseInfo.setBbsid(clazz.bbsid);
        courseInfo.setChatid(clazz.chatid);
        courseInfo.setIsTeacher(true);
        courseInfo.setClassid(clazz.id);
        courseInfo.setCourseid(AppConfig.currentCourse.id);
        courseInfo.setCoursename(AppConfig.currentCourse.name);
        courseInfo.setTeacherfactor(AppConfig.currentCourse.teacherfactor);
        courseInfo.setImageUrl(AppConfig.currentCourse.imageurl);
        return courseInfo;
    }

    /**
     * Shows the loading view and empties the list before loading, so rows from an earlier load do
     * not stay beside the new ones.
     */
    final void loadConversations() {
        loadingView.setVisibility(View.VISIBLE);
        conversations.clear();
        LoaderManager lm = getLoaderManager();
        // initLoader reuses an existing loader with the same id, so the old one is destroyed first
        // to force a fresh load with the new arguments.
        lm.destroyLoader(CLASS_LIST_LOADER_ID);
        Bundle args = new Bundle();
        String url = String.format(ApiUrls.getActiveListUrl(),
                "");
        args.putString("apiUrl", url);
        lm.initLoader(CLASS_LIST_LOADER_ID, args, new ConversationLoaderCallbacks());
    }

    /**
     * Raw LoaderCallbacks, so onLoadFinished receives an Object and casts it to Result.
     */
    @SuppressWarnings("unchecked")
    private final class ConversationLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            // The listener builds the rows on the loader's background thread and fills
            // loadedConversations.
            loader.setOnLoadingListener(new ConversationLoadingListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onConversationsLoaded(loader, (Result) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        /**
         * Copies the rows built in the background into the shared list, then refreshes and
         * cleans up the loader.
         */
        public void onConversationsLoaded(Loader<Result> loader, Result result) {
            loadingView.setVisibility(View.GONE);
            ArrayList<ConversationInfo> loaded = loadedConversations;
            if (loaded != null) {
                conversations.addAll(loaded);
                // Cleared so that a later delivery for the same load cannot append the rows a
                // second time.
                loadedConversations = null;
            }
            adapter.notifyDataSetChanged();
            LoaderManager lm = getLoaderManager();
            // Destroying the loader after use means the next loadConversations creates a new one.
            lm.destroyLoader(loader.getId());
        }
    }

    /**
     * Runs on the loader thread: for each class it fetches the chat group from the server by
     * chatid, stores it through ChatManager.saveGroup, and builds the row's title and avatars from
     * that group.
     */
    public class ConversationLoadingListener implements DataLoader.OnLoadingListener {
        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            ArrayList<ConversationInfo> loaded = new ArrayList<>();
            try {
                // An EaseMobException from any class ends the loop; rows built before it are still
                // published.
                for (Clazz clazz : clazzes) {

                    ConversationInfo conversationInfo = new ConversationInfo();
                    // Runs on the loader thread and adds to a local list that is handed to the UI
                    // thread when loading finishes.
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(clazz.chatid);
                    ChatManager.saveGroup(group);
                    String groupTitle = groupHelper.getGroupTitle(group, true);
                    List<String> groupAvatars = groupHelper.getGroupAvatars(group, new HashSet<String>(), true);
                    conversationInfo.setListPic(groupAvatars);
                    conversationInfo.setTitle(groupTitle);
                    // Course details are attached only when AppConfig.currentCourse is set; rows without
                    // them do nothing when opened.
                    if (AppConfig.currentCourse != null) {
                        ChatCourseInfo courseInfo = buildCourseInfo(clazz);
                        conversationInfo.setChatCourseInfo(courseInfo);
                    }
                    conversationInfo.getId();
                    conversationInfo.setType(19);
                    // The unread count comes from the class data, not from the chat SDK.
                    conversationInfo.setUnReadCount(clazz.unReadNum);
                    loaded.add(conversationInfo);
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            // Published both to the volatile field, which onConversationsLoaded reads, and to the
            // loader result.
            loadedConversations = loaded;
            result.setData(loaded);
        }
    }
}
