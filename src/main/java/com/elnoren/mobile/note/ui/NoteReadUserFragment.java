/*
 * Lists the users who have read a note, page by page through BaseDataListFragment, with the read
 * count in the title. After setup and after each loaded page, readers without flower data are
 * passed to ContactFlowerLoader, and ReadUserTask brings the results back into appendItems before
 * the adapter is refreshed. Row friend actions open ValidateFriendActivity, and EventBus contact
 * updates redraw the rows while the fragment is started.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.BaseDataListFragment;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.model.ContactPersonStub;
import com.elnoren.mobile.contacts.ui.FriendListAdapter3;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteReadUserFragment extends BaseDataListFragment<ContactPersonInfo>
        implements FriendListAdapter3.FriendActionListener {
    /**
     * Request code matched in onActivityResult for the friend validation screen.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 65075;
    private String noteId;
    private int readCount;
    private ContactFlowerLoader friendManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // noteId is set before the superclass setup because buildPageUrl reads it.
        noteId = getArguments().getString("noteId");
        readCount = getArguments().getInt("readCount");
        super.onActivityCreated(savedInstanceState);
        showReadCount();
        friendManager = new ContactFlowerLoader(context);
        // Runs after the super call so the items and adapter prepared by the superclass are in
        // place.
        loadReaders();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so contact events are handled only while the
        // fragment is started.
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

    private void showReadCount() {
        titleBar.titleView.setText(readCount + "人读过这个笔记");
    }

    @Override
    protected String buildPageUrl(int page, int pageSize) {
        return UrlBuilder.noteReadPersonsUrl(context, noteId, page, pageSize);
    }

    @Override
    protected Class<ContactPersonInfo> getItemClass() {
        return ContactPersonInfo.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        FriendWithTimeAdapter adapter = new FriendWithTimeAdapter(context, items);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected void onDataLoaded() {
        // The title switches to the server total once a page has loaded.
        readCount = totalCount;
        showReadCount();
        loadReaders();
    }

    protected void loadReaders() {
        // Only readers still without flower data are requested, so earlier pages are not fetched
        // again.
        List<ContactPersonInfo> persons = filterUnflowered();
        friendManager.setUidsFromContacts(persons);
        friendManager.loadFlowers(new ReadUserTask(this));
    }

    /**
     * Scans a copy of items and keeps readers whose getUserFlowerData is null.
     */
    private List<ContactPersonInfo> filterUnflowered() {
        List<ContactPersonInfo> unflowered = new ArrayList<>();
        List<ContactPersonInfo> tmp = new ArrayList<>(items);
        for (ContactPersonInfo p : tmp) {
            if (p.getUserFlowerData() != null) {
            } else {
                unflowered.add(p);
            }
        }
        return unflowered;
    }

    void appendItems(List<FriendFlowerData> flowerDatas) {
        // Fills flower counts into the shown readers in place; each result updates the first
        // reader with the same uid, and readers with a null or empty uid are skipped before
        // comparing. A result with uid 7 and count 3 gives the first reader with uid 7 flower data
        // 3; unmatched results are ignored. Unlike the praise list, no puid is copied.
        List<ContactPersonInfo> tmp = new ArrayList<>(items);
        for (FriendFlowerData fd : flowerDatas) {
            for (ContactPersonInfo p : tmp) {
                if (!TextUtils.isEmpty(p.getUid())) {
                    if (p.getUid().equals(fd.getUid())) {
                        p.setUserFlowerData(fd.getCount());
                        break;
                    }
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
        // Only a RESULT_OK answer to this request code redraws the rows.
        if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
