/*
 * Lists the people who read a topic, paging from the server through the base list fragment and
 * showing the count in the title bar. After first setup and after each page loads, people still
 * lacking flower data are sent to a ContactFlowerLoader, whose task merges the counts back through
 * appendItems. Tapping a friend action opens ValidateFriendActivity. Either a returned OK result
 * or a ContactPersonStub event on the EventBus redraws the list.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.elnoren.mobile.common.BaseDataListFragment;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.model.ContactPersonStub;
import com.elnoren.mobile.contacts.ui.FriendListAdapter3;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.ui.FriendWithTimeAdapter;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题阅读人员列表Fragment
 */
public class FriendListFragment extends BaseDataListFragment<ContactPersonInfo>
        implements FriendListAdapter3.FriendActionListener {

    /**
     * Request code that marks results from ValidateFriendActivity.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 0x0000FE33; // 验证好友

    private String topicId;
    /**
     * Starts from the argument and is replaced by the server's total after each load.
     */
    private int readCount;

    /**
     * Holds the flower loader, not the list adapter.
     */
    private ContactFlowerLoader friendAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Read before the superclass setup runs, so topicId is already set for buildPageUrl.
        topicId = getArguments().getString("topicId");
        readCount = getArguments().getInt("readCount");
        super.onActivityCreated(savedInstanceState);
        updateReadCountText();
        friendAdapter = new ContactFlowerLoader(context);
        refreshFlowerData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events arrive only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 收到该通知，刷新adapter
     */
    @Subscribe
    public void updateFriendInfo(ContactPersonStub event) {
        // The adapter may not exist yet when an event arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateReadCountText() {
        // A readCount of 12 gives "12 " followed by the read-count string.
        String text = readCount + " " +
                getString(R.string.topiclist_code_readcount);
        titleBar.titleText.setText(text);
    }

    @Override
    protected String buildPageUrl(int page, int pagesize) {
        return UrlBuilder.topicReadPersonUrl(context, topicId, page, pagesize);
    }

    @Override
    protected Class<ContactPersonInfo> getItemClass() {
        return ContactPersonInfo.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // This local shadows the field of the same name. It is the list adapter, while the field
        // stays the flower loader.
        FriendWithTimeAdapter friendAdapter = new FriendWithTimeAdapter(context, items);
        friendAdapter.setListener(this);
        return friendAdapter;
    }

    @Override
    protected void onDataLoaded() {
        // totalCount comes from the base class after the load.
        readCount = totalCount;
        updateReadCountText();
        // flower data
        refreshFlowerData();
    }

    protected void refreshFlowerData() {
        // refresh flower data
        List<ContactPersonInfo> persons = getPersonsWithoutFlower();
        friendAdapter.setUidsFromContacts(persons);
        friendAdapter.loadFlowers(new FriendFlowerLoadTask(this));
    }

    private List<ContactPersonInfo> getPersonsWithoutFlower() {
        List<ContactPersonInfo> list = new ArrayList<>();
        // Iterates over a copy of items.
        for (ContactPersonInfo person : new ArrayList<>(items)) {
            if (person.getUserFlowerData() != null) {
                continue;
            }
            list.add(person);
        }
        return list;
    }

    void appendItems(List<FriendFlowerData> list) {
        // Each flower entry is matched by uid to the first person with that uid. That person gets
        // the flower count, and also its puid when its own puid is empty. Entries with no matching
        // person are dropped.
        List<ContactPersonInfo> persons = new ArrayList<>(items);
        for (FriendFlowerData data : list) {
            for (ContactPersonInfo person : persons) {
                if (!person.getUid().equals(data.getUid())) {
                    continue;
                }
                if (StringUtils.isEmpty(person.getPuid())) {
                    person.setPuid(data.getPuid());
                }
                person.setUserFlowerData(data.getCount());
                break;
            }
        }
    }

    @Override
    public void onFriendActionRequested(ContactPersonInfo friend, boolean isFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", friend.getUid());
        // removeFriend is the inverse of isFriend: it is true when the person is not yet a friend.
        intent.putExtra("removeFriend", !isFriend);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code redraws; other results are ignored.
        if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

}
