/*
 * Lets the user pick followed persons to add to the person group passed as the "personGroup"
 * extra. That extra must be present, since its id and name are read later. The list starts empty;
 * once ContactManager.loadFriends finishes, the callback filters the cached contacts down to those
 * with no membership in this group and hands them to the adapter. Taps toggle persons in
 * selectedPersons, a list the adapter also holds so it can draw the checks. The confirm button
 * passes the selection to addMembersToGroup with AddMemberCallback.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds persons the user follows to the person group "personGroup": the ones not in it yet are
 * listed to be checked, and the confirm button sends them.
 */
public class AddPersonGroupMemberActivity extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    View loadingView;
    private Button leftButton;
    private Button rightButton;
    private PersonGroup personGroup;
    private ContactManager contactManager;
    private FriendListAdapter3 adapter;
    /**
     * The same list object is given to the adapter, so toggling here shows as checks after
     * notifyDataSetChanged.
     */
    private final ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_friend_to_group);
        personGroup = getIntent().getParcelableExtra("personGroup");
        contactManager = new ContactManager(this);

        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.myfriend_addmember);
        // The layout is shared with another screen, and its select-all button has no use here.
        findViewById(R.id.btnAllSel).setVisibility(View.GONE);
        loadingView = findViewById(io.vov.vitamio.R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        adapter = new FriendListAdapter3(this, new ArrayList<ContactPersonInfo>());
        adapter.setSelectable(true);
        adapter.setSelectedPersons(selectedPersons);
        ListView listView = (ListView) findViewById(R.id.lv_myfriends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateConfirmButton();
        // The persons followed are loaded afresh: the cached list may not have been loaded yet.
        contactManager.loadFriends(new CandidatesLoadedCallback());
    }

    private class CandidatesLoadedCallback extends BaseAsyncTask {
        @Override
        public void onPostExecute(Object result) {
            List<ContactPersonInfo> candidates = new ArrayList<ContactPersonInfo>();
            // The task result is ignored; the candidates come from the manager's contacts of type
            // 1, read after loading ends.
            for (ContactPersonInfo friend : contactManager.getContacts(1)) {
                // A person already in this group has a member record and is skipped, so he cannot
                // be added twice.
                if (contactManager.findMember(friend.getPuid(), personGroup.getId()) == null) {
                    candidates.add(friend);
                }
            }
            adapter.setPersons(candidates);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateConfirmButton() {
        rightButton.setText("确定(" + selectedPersons.size() + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPersonInfo person = adapter.getPerson(position);
        // remove returns false when the person was not selected, so one tap selects him and a
        // second tap deselects him.
        if (!selectedPersons.remove(person)) {
            selectedPersons.add(person);
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finish();
        } else if (v == rightButton && !selectedPersons.isEmpty()) {
            // The group id is sent as a string.
            contactManager.addMembersToGroup(personGroup.getName(), "" + personGroup.getId(), selectedPersons,
                    new AddMemberCallback(this));
        }
    }
}
