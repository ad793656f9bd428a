/*
 * Runs a screen for finding and inviting friends. Each edit of the search field queries the device
 * contacts store and shows the hits in an expandable list. Tapping a person opens
 * ValidateFriendActivity, and a RESULT_OK from it is passed on to this screen's caller and
 * refreshes the list. Pressing done or search on the keyboard turns the typed text into an
 * invitation if it is a phone number or an email address. The confirm button sends one invitation
 * message per entry and then finishes with RESULT_OK.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.MessageTask;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adds friends: the contacts found by name or number are listed, and a tap asks for the friend
 * request (ValidateFriendActivity); a phone number or email address nobody has goes into the
 * list of invitations above (selectedItems), which the confirm button sends.
 */
public class AddFriendActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the answer from
     * ValidateFriendActivity.
     */
    private static final int REQUEST_VALIDATE = 1;
    /**
     * Eleven digits beginning with 1, e.g. "13800000000"; addInvitation treats a match as a phone
     * invitation.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * Invitations collected so far; SelPersonAdapter holds the same object, so changes here appear
     * once updateSelection calls notifyDataSetChanged.
     */
    SelPersonInfo selectedItems = new SelPersonInfo();
    View selectedLayout;
    SelPersonAdapter adapter;
    ContactsPersonList contactsList;
    private ContactsExpandableAdapter contactsAdapter;
    private EditText searchEdit;
    private Button leftButton;
    private Button rightButton;
    private ContactManager contactManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // This ContactManager only answers isFriend for requestFriend; searching goes through the
        // separate database ContactManager singleton.
        contactManager = new ContactManager(this);
        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.pcenter_contents_addFirend);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        adapter = new SelPersonAdapter(this, selectedItems);
        adapter.setOnItemRemoveListener(new AddFriendRemoveListener(this));
        ((ListView) findViewById(R.id.lv_selected)).setAdapter(adapter);

        contactsList = (ContactsPersonList) findViewById(R.id.lv_contacts);
        contactsAdapter = new ContactsExpandableAdapter(this);
        contactsList.setAdapter(contactsAdapter);
        contactsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group rows and other non-person children are ignored, but the click is still
                // consumed by returning true.
                Object child = contactsAdapter.getChild(groupPosition, childPosition);
                if (child instanceof ContactPersonInfo) {
                    requestFriend((ContactPersonInfo) child);
                }
                return true;
            }
        });

        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clearing done by addInvitation, so adding an
                // invitation also empties the results.
                search(s.toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Only the done and search keys add an invitation; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    addInvitation(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Hides the empty invitation panel and the confirm button at start.
        updateSelection();
    }

    /**
     * Lists the contacts of the device whose name, remark or number holds the keyword.
     */
    private void search(String keyword) {
        List<ContactPersonInfo> found = new ArrayList<ContactPersonInfo>();
        if (!TextUtils.isEmpty(keyword)) {
            // A blank or whitespace-only keyword skips the query and shows an empty list.
            found = com.elnoren.mobile.contacts.database.ContactManager.getInstance(this).searchContacts(keyword);
        }
        contactsList.setListPerson(found);
    }

    private void requestFriend(ContactPersonInfo person) {
        Intent intent = new Intent(this, ValidateFriendActivity.class);
        intent.putExtra("friendid", person.getUid());
        intent.putExtra("friendPid", person.getPuid());
        intent.putExtra("name", person.getShowName());
        // Tells ValidateFriendActivity whether this person is already a friend.
        intent.putExtra("removeFriend", contactManager.isFriend(person.getUid()));
        startActivityForResult(intent, REQUEST_VALIDATE);
    }

    /**
     * A phone number or email address becomes an invitation (type 2 or 3) in the list above.
     */
    private void addInvitation(String text) {
        ContactPersonInfo person = new ContactPersonInfo();
        person.setName(text);
        // The phone pattern is tried first, so text matching both patterns becomes a phone
        // invitation; type 2 means phone and type 3 email. Text that matches neither is dropped,
        // and the field keeps it.
        if (MOBILE.matcher(text).matches()) {
            person.setType(2);
            person.setPhone(text);
        } else if (EMAIL.matcher(text).matches()) {
            person.setType(3);
            person.setEmail(text);
        } else {
            return;
        }
        selectedItems.addItem(person);
        // Clearing the field fires afterTextChanged, which resets the search results.
        searchEdit.setText("");
        updateSelection();
    }

    private void updateSelection() {
        // The panel, the count in the button text and the button's visibility all follow the size,
        // so with zero invitations both the panel and the button are hidden.
        selectedLayout.setVisibility(selectedItems.getSize() == 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
        rightButton.setText("邀请(" + selectedItems.getSize() + ")");
        rightButton.setVisibility(selectedItems.getSize() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finish();
        } else if (v == rightButton) {
            // Sends one MessageTask per invitation of type 2 or 3, with an empty uid and only the
            // phone or email that invitation holds.
            for (ContactPersonInfo person : selectedItems.getPersonList(2, 3)) {
                new MessageTask().execute(UrlBuilder.sendInviteMsgUrl("", person.getPhone(), person.getEmail()));
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE && resultCode == RESULT_OK) {
            // Tells the caller that a friend request succeeded, even though this screen stays
            // open.
            setResult(RESULT_OK);
            contactsList.refresh();
        }
    }
}
