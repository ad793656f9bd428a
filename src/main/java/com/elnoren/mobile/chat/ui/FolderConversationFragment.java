/*
 * Lists one folder's chats. onResume loads the list in the background and asks
 * MessageSpeciesManager for the kinds' counts; the ConversationsChangedEvent that follows, heard
 * only between onStart and onStop, loads the list again. load gathers every conversation plus the
 * system folder built from the message kinds, keeps the folder entry whose id matches, sorts a
 * copy of its chats and swaps them into the list the adapter shows. onItemClick maps each entry
 * type to a chat screen, an activity or a fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.manager.MessageSpeciesManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.ui.AtMeActivity;
import com.elnoren.mobile.group.ui.CommentValidateMsgActivity;
import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.elnoren.mobile.group.ui.ReplyMeListFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.mail.ui.MailListFragment;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.reminder.activity.RemindBoxActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats filed in a chat folder ("folder"), or the message kinds of the system folder; a tap
 * opens the chat, or the notices, reminders, join requests, mail, merged system messages or mentions.
 */
public class FolderConversationFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
    private ConversationFolder folder;
    /**
     * The adapter holds this very list, so load changes it in place and notifies the adapter
     * rather than replacing the list.
     */
    private final List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
    private ConversationAdapter adapter;
    private View loadingView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat_folder_list, container, false);
        // Without a folder argument the title is blank and no load ever runs, since onResume and
        // onCountsLoaded both check folder.
        folder = getArguments() == null ? null : (ConversationFolder) getArguments().getParcelable("folder");
        TitleBarView titleBar = (TitleBarView) view.findViewById(R.id.v_folder_title_bar);
        titleBar.titleText.setText(folder == null ? "" : folder.getName());
        loadingView = view.findViewById(R.id.pb_folder_loading);
        emptyView = view.findViewById(R.id.tv_folder_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_folder_list);
        adapter = new ConversationAdapter(inflater.getContext(), conversations);
        adapter.setEditMode(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events sent while stopped are not received; onResume
        // loads afresh in any case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** The kinds' counts came from the server (asked for in onResume): the folder redraws. */
    @Subscribe
    public void onCountsLoaded(ConversationsChangedEvent event) {
        if (folder != null) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (folder != null) {
            load();
            // Started after load, so the list can draw twice: once now, and once more when the
            // counts event arrives.
            new MessageSpeciesManager(activity).loadSpecies();
        }
    }

    private void load() {
        // Each call starts its own task, and the spinner hides when a task finishes.
        loadingView.setVisibility(View.VISIBLE);
        final ConversationListManager manager = new ConversationListManager(activity);
        new AsyncTask<Void, Void, List<ConversationInfo>>() {
            @Override
            protected List<ConversationInfo> doInBackground(Void... params) {
                List<ConversationInfo> all = new ArrayList<ConversationInfo>();
                manager.loadConversations(all, null);
                // The system folder holds the message kinds (notices, reminders, ...).
                ConversationInfo system = ConversationFolderManager.getInstance(activity)
                        .buildFolderInfo(manager.buildSpeciesConversations(), false);
                // buildFolderInfo may give null, and then no system folder is offered.
                if (system != null) {
                    all.add(system);
                }
                for (ConversationInfo info : all) {
                    // A folder entry matches on type, on an id equal to this folder's and on a
                    // FolderCache tag; the first match wins.
                    if (info.getType() == ConversationInfo.TYPE_CONVERSATION_FOLDER
                            && TextUtils.equals(info.getId(), folder.getId())
                            && info.getTagObj() instanceof ConversationFolderManager.FolderCache) {
                        // Copied before sorting, so the cache's own order is left as it was.
                        List<ConversationInfo> inFolder = new ArrayList<ConversationInfo>(
                                ((ConversationFolderManager.FolderCache) info.getTagObj()).conversionInfoList);
                        manager.sortConversations(inFolder);
                        return inFolder;
                    }
                }
                // No matching folder yields an empty list, which shows the empty view.
                return new ArrayList<ConversationInfo>();
            }

            @Override
            protected void onPostExecute(List<ConversationInfo> list) {
                // The task can end after the fragment was removed; its views are then left alone.
                if (!isAdded()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                conversations.clear();
                conversations.addAll(list);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo info = (ConversationInfo) parent.getItemAtPosition(position);
        Intent intent;
        // A course chat without its course info matches no branch and ends in the final else, so
        // the tap does nothing; unknown types do the same.
        if (info.getType() == ConversationInfo.TYPE_CHAT_COURSE && info.getChatCourseInfo() != null) {
            intent = new Intent(activity, CourseChatActivity.class);
            intent.putExtra("chatCourseInfo", info.getChatCourseInfo());
            intent.putExtra("imGroupName", info.getId());
        } else if (info.getType() == ConversationInfo.TYPE_CHAT_GOURP) {
            intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imGroupName", info.getId());
        } else if (info.getType() == ConversationInfo.TYPE_CHAT_SINGLE) {
            intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imUsername", info.getId());
        } else if (info.getType() == ConversationInfo.TYPE_NOTICE) {
            // The kinds open either as fragments through startFragment or as activities; each
            // branch returns early, so only chat screens get the EXTRA_FROM extra below.
            startFragment(new Intent(activity, NoticeListFragment.class));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_REMIND) {
            startActivity(new Intent(activity, RemindBoxActivity.class));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_GROUP_VALIDATE) {
            startActivity(new Intent(activity, GroupMessageActivity.class));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_REPLY_ME) {
            startFragment(new Intent(activity, ReplyMeListFragment.class));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_VALIDATE) {
            startActivity(new Intent(activity, CommentValidateMsgActivity.class));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_MAIL) {
            startFragment(new Intent(activity, MailListFragment.class));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_MESSAGE_SPECIES) {
            // Merged kinds carry their species id and title to MessageMergeFragment.
            startFragment(new Intent(activity, MessageMergeFragment.class)
                    .putExtra("messageSpeciesId", info.getId()).putExtra("title", info.getTitle()));
            return;
        } else if (info.getType() == ConversationInfo.TYPE_AT_ME) {
            startActivity(new Intent(activity, AtMeActivity.class));
            // The at-me kind's unread count is cleared as it opens.
            new MessageSpeciesManager(activity).clearUnread(info.getId());
            return;
        } else {
            return;
        }
        // Reached only by the three chat branches, each with an intent built above.
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_MESSAGE);
        startActivity(intent);
    }
}
