/*
 * Screen for dragging pinned conversations into a new order and saving it. The list is read from
 * the fragment arguments on attach, the drag list reorders that same list in place on each drop,
 * and the OK button gives the final order to the top manager and closes the host activity. Leaving
 * the screen any other way saves nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationTopManager;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class ConversationTopSortFragment extends BaseFragment2
        implements View.OnClickListener, DragSortListView.DropListener {

    private DragSortListView listView;
    protected ConversationAdapter adapter;
    private TitleBarView titleBar;
    protected List<ConversationInfo> conversations;

    private ConversationTopManager topManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments with the listSortConversation key must be set before attach; the adapter and
        // drop() both work on this one list instance.
        conversations = getArguments().getParcelableArrayList("listSortConversation");

        topManager = ConversationTopManager.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_conversation_top_sort, null);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View view) {
        titleBar = (TitleBarView) ViewUtils.findView(view, com.fanzhou.core.R.id.viewTitleBar);
        listView = (DragSortListView) ViewUtils.findView(view, R.id.listView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onCreateView has bound the list view, and it shares the
        // list that drop() reorders, so notifyDataSetChanged alone is enough to redraw.
        adapter = new ConversationAdapter(activity, conversations);
        listView.setAdapter(adapter);

        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.titleText.setText(R.string.grouplist_PresstoMove);

        // Each finished drag calls drop() below with the start and end rows.
        listView.setDropListener(this);

        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setText(R.string.ok);
        titleBar.rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            saveTopOrder();
        }
    }

    private void saveTopOrder() {
        // resetTops receives the list in its current reordered state, and finish() runs right
        // after, so the screen closes once the order is handed over.
        topManager.resetTops(conversations);
        activity.finish();
    }

    @Override
    public void drop(int from, int to) {
        // Remove then insert at the target: moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D], since
        // the insert index counts from the shortened list.
        ConversationInfo conversation = conversations.remove(from);
        conversations.add(to, conversation);
        adapter.notifyDataSetChanged();
    }
}
