/*
 * Lists the users who praised a note, page by page through BaseDataListFragment, and titles the
 * screen with the praise count. After setup and after every loaded page, rows still lacking flower
 * data are collected and their uids handed to ContactFlowerLoader, whose result comes back through
 * PraiseUserTask into appendItems and an adapter refresh. Friend add or remove requests from a row
 * open ValidateFriendActivity, and EventBus contact updates redraw the list while the fragment is
 * started.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.BaseDataListFragment;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.model.ContactPersonStub;
import com.elnoren.mobile.contacts.ui.FriendListAdapter3;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.note.NotePraiseUser;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotePraiseUserFragment extends BaseDataListFragment<NotePraiseUser>
        implements FriendListAdapter3.FriendActionListener {
    /**
     * Request code that identifies the friend validation result in onActivityResult.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 65059;
    /**
     * Starts from the praiseCount argument and is replaced by the server's totalCount once a page
     * has loaded.
     */
    protected int praiseCount;
    private String noteId;

    private ContactFlowerLoader friendManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before the superclass setup so noteId is already set when
        // buildPageUrl runs.
        noteId = getArguments().getString("noteId");
        praiseCount = getArguments().getInt("praiseCount");
        super.onActivityCreated(savedInstanceState);
        showPraiseCount();
        friendManager = new ContactFlowerLoader(context);
        // loadPraisers casts the adapter built by the superclass, so it has to follow the super
        // call.
        loadPraisers();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keep updateFriendInfo from firing
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void updateFriendInfo(ContactPersonStub person) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void showPraiseCount() {
        titleBar.titleView.setText(praiseCount + "人觉得这个笔记很赞");
    }

    @Override
    protected String buildPageUrl(int page, int pageSize) {
        return UrlBuilder.commonPraisesUrl(noteId + "", page, pageSize);
    }

    @Override
    protected Class<NotePraiseUser> getItemClass() {
        return NotePraiseUser.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        FriendWithTimeAdapter adapter = new FriendWithTimeAdapter(context, items);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected void onDataLoaded() {
        // The title then follows the server total rather than the count passed in.
        praiseCount = totalCount;
        showPraiseCount();
        loadPraisers();
    }

    protected void loadPraisers() {
        // Only rows without flower data are sent, so rows filled after an earlier page are not
        // fetched again.
        List<ContactPersonInfo> persons = filterUnflowered();
        friendManager.setUidsFromContacts(persons);
        friendManager.loadFlowers(new PraiseUserTask(this));
    }

    /**
     * Scans a copy of the adapter's persons and keeps those whose getUserFlowerData is null; an
     * empty adapter yields an empty list.
     */
    private List<ContactPersonInfo> filterUnflowered() {
        List<ContactPersonInfo> unflowered = new ArrayList<>();
        FriendWithTimeAdapter adapter = (FriendWithTimeAdapter) this.adapter;
        List<ContactPersonInfo> tmp = new ArrayList<>(adapter.getPersons());
        for (ContactPersonInfo p : tmp) {
            if (p.getUserFlowerData() != null) {
            } else {
                unflowered.add(p);
            }
        }
        return unflowered;
    }

    void appendItems(List<FriendFlowerData> flowerDatas) {
        // Merges flower results into the shown items in place, so the caller must notify the
        // adapter afterwards. Each result updates only the first item with the same uid: for a
        // result with uid 7 and count 3, an item with uid 7 and an empty puid takes the result's
        // puid, and its flower data becomes 3. A puid already set is kept, and results with no
        // matching item are ignored.
        List<NotePraiseUser> tmp = new ArrayList<>(items);
        for (FriendFlowerData fd : flowerDatas) {
            for (NotePraiseUser p : tmp) {
                if (p.getUid().equals(fd.getUid())) {
                    if (StringUtils.isEmpty(p.getPuid())) {
                        p.setPuid(fd.getPuid());
                    }
                    p.setUserFlowerData(fd.getCount());
                    break;
                }
            }
        }
    }

    @Override
    public void onFriendActionRequested(ContactPersonInfo p, boolean add) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", p.getUid());
        intent.putExtra("removeFriend", !add);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rows are redrawn only for this request code with RESULT_OK; cancelled results and other
        // codes are ignored.
        if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
