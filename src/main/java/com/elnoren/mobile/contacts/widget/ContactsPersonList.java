/*
 * Expandable contact list that turns a flat list of persons into groups and keeps an optional
 * LetterBar in step with them. Picking a letter scrolls to the matching group. setListPerson
 * stores the people and rebuilds the groups, either by letter through ContactsUtils.groupPersons
 * or as one group holding everyone. It then passes the groups' head letters to the bar.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsUtils;
import com.elnoren.mobile.contacts.ui.ContactsExpandableAdapter;
import com.fanzhou.widget.BaseExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsPersonList extends BaseExpandableListView {


    private LetterBar letterBar;

    private List<ContactPersonInfo> listPerson;

    /**
     * This list is cleared and refilled in place here rather than reassigned, so it stays the
     * instance passed to adapter.setGroups.
     */
    protected ArrayList<ContactPersonGroup> groups = new ArrayList<ContactPersonGroup>();

    protected ContactsExpandableAdapter adapter;

    /**
     * When false, rebuildGroups puts everyone into a single group and the letter bar is hidden.
     */
    protected boolean groupByLetter = true;


    ItemsUpdateListener itemUpdateListener;

    public ContactsPersonList(Context context) {
        super(context);
        init();
    }

    public ContactsPersonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        PersonItemView.inPersonList = true;
        // Removes the default expand/collapse indicator; rebuildGroups expands every group itself.
        setGroupIndicator(null);
        setOnGroupClickListener(new PersonListGroupClickListener(this));
        setOnScrollListener(new PersonListScrollListener(this));
        initDefaults();
    }

    public void setGroupByLetter(boolean groupByLetter) {
        this.groupByLetter = groupByLetter;
        updateLetterBarVisibility();
    }

    /**
     * Hands this list's groups to the adapter before attaching it, then registers a data listener
     * that points back to this list.
     */
    public void setAdapter(ContactsExpandableAdapter adapter) {
        this.adapter = adapter;
        adapter.setGroups(groups);
        super.setAdapter(adapter);

        adapter.setDataListener(new PersonListDataListener(this));
    }

    /**
     * LetterBar gives its listener to letter views only while building them, so a bar filled
     * before this call keeps its old listeners until setListLetter runs again.
     */
    public void setLetterBar(LetterBar letterBar) {
        this.letterBar = letterBar;
        letterBar.setClickListener(new LetterClickListener(this));
        updateLetterBarVisibility();
    }

    private void updateLetterBarVisibility() {
        if (letterBar == null) {
            return;
        }
        if (groupByLetter) {
            letterBar.setVisibility(VISIBLE);
        } else {
            letterBar.setVisibility(GONE);
        }
    }

    public void setListPerson(List<ContactPersonInfo> list_person) {
        listPerson = list_person;
        groups.clear();
        // A null list empties the groups and redraws, but the letter bar keeps its earlier
        // letters.
        if (list_person == null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        rebuildGroups();
        // One letter per group, in group order, so the bar's entries line up with the group
        // indexes that findGroupIndex returns.
        ArrayList<String> letters = new ArrayList<String>();
        for (ContactPersonGroup group : groups) {
            letters.add(group.getHeadPinyin());
        }
        if (letterBar != null) {
            letterBar.setListLetter(letters);
        }
    }

    public List<ContactPersonInfo> getList_person() {
        return listPerson;
    }

    public interface ItemsUpdateListener {
        void onItemsUpdated(List<ContactPersonInfo> changedItems);
    }

    public ArrayList<ContactPersonGroup> getListGroup() {
        return groups;
    }


    public void rebuildGroups() {
        resetGroups();
        // Without listPerson only resetGroups runs, and groups keep their current contents.
        if (listPerson != null) {
            groups.clear();
            if (groupByLetter) {
                groups.addAll(ContactsUtils.groupPersons(listPerson));
            } else {
                ContactPersonGroup group = new ContactPersonGroup(null);
                // A copy of listPerson, so later changes to the caller's list do not alter this
                // group.
                group.setPersonList(new ArrayList<ContactPersonInfo>(listPerson));
                groups.add(group);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Every group is expanded after the redraw, so members show without the user
                // opening each header.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandGroup(i); //展开
                }
            }
        }
    }

    /**
     * Shows the current state of the listed persons again (relations, checks).
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ContactsExpandableAdapter getExpandableListAdapter() {
        return adapter;
    }

    void scrollToLetter(String letter) {
        int groupIndex = findGroupIndex(letter);
        // An unmatched letter falls back to the first person group.
        if (groupIndex < 0) {
            groupIndex = 0;
        }
        // Group indexes here count only person groups; the adapter's extra group count is added to
        // turn one into a list position.
        setSelectedGroup(groupIndex + adapter.getExtraGroupCount());
    }

    private int findGroupIndex(String letter) {
        // An empty adapter or empty letter returns -1, which scrollToLetter turns into group 0.
        if (adapter.isEmpty() || TextUtils.isEmpty(letter)) {
            return -1;
        }
        // Characters below 'A' get 100 added so they rank after every capital letter: '#' is 35
        // and becomes 135, above 'Z' at 90.
        int inputLetter = letter.charAt(0);
        if (inputLetter < 'A') {
            inputLetter += 100;
        }
        // Returns the first group whose head equals the letter or whose first character ranks at
        // or after it. With groups A, C and F, picking B lands on C and picking G returns -1.
        for (int i = 0; i < groups.size(); i++) {
            ContactPersonGroup group = groups.get(i);
            String headPinyin = group.getHeadPinyin();
            if (letter.equals(headPinyin)) {
                return i;
            }

            // A group with an empty or null head never matches, because the input letter is
            // non-empty.
            if (TextUtils.isEmpty(headPinyin)) {
                continue;
            }

            int pinyinLetter = headPinyin.charAt(0);
            if (pinyinLetter < 'A') {
                pinyinLetter += 100;
            }
            if (pinyinLetter >= inputLetter) {
                return i;
            }
        }
        return -1;
    }

    public void setOnSelectedItemUpdateListener(ItemsUpdateListener listener) {
        this.itemUpdateListener = listener;
    }

}
