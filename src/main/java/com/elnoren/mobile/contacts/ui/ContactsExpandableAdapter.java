/*
 * Feeds an expandable contacts list whose first groups are optional header entries (a department
 * list, then a single contact), followed by person groups; each expands into department or person
 * rows. refreshHeaders rebuilds headerItems and extraGroupCount from departments and singlePerson,
 * and every position method subtracts extraGroupCount to map later positions onto groups. Row
 * views read selectable, displayMode, deleteMode and the shared selectedPersons and
 * selectedDepartments lists to set buttons and check marks. Clicks go to small listener classes
 * that call back into actionListener. selectAll and deselectAll edit the selection lists, then
 * call notifyDataSetChanged, which refreshes the headers before redrawing.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsUtils;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录ExpandableList数据适配器
 */
public class ContactsExpandableAdapter extends BaseExpandableListAdapter {
    // 附加分组数
    private int extraGroupCount;
    // 附加分组（机构列表、单个联系人）
    private Object[] headerItems;
    /**
     * When true, department rows get no check box even in selection mode; person rows are not
     * affected.
     */
    private boolean selectDisabled = false;
    /**
     * Recomputed by refreshHeaders only while departments is non-empty; getGroupView uses it to
     * decide whether section headers appear.
     */
    private boolean hasPersonGroups = false;
    /**
     * Turns on check boxes for rows and hides every person's action button.
     */
    protected boolean selectable;
    /**
     * Holds one of the CommonConstants MODE_ values, which switch department selection, the member
     * count, the action buttons and the view-only layout.
     */
    protected int displayMode;
    protected int contactType;
    /**
     * Person groups shown after the header entries; group position p maps to groups.get(p -
     * extraGroupCount).
     */
    private ArrayList<ContactPersonGroup> groups;
    private List<ContactsDepartmentInfo> departments;
    private ContactPersonInfo singlePerson;
    /**
     * Matched by uid in containsPerson, isAllSelected, selectAll and deselectAll.
     */
    protected ArrayList<ContactPersonInfo> selectedPersons = new ArrayList();
    /**
     * Matched by id, compared as text, against the shown departments.
     */
    private ArrayList<ContactsDepartmentInfo> selectedDepartments = new ArrayList();
    protected ContactActionListener actionListener;
    /**
     * Overrides the other button rules on department rows and shows the delete buttons.
     */
    private boolean deleteMode;
    private boolean showDeptGroup = true;
    private boolean showPersonGroup = true;
    protected SelectionChangeListener dataListener;

    /**
     * Two header slots are enough: one for the department list and one for the single contact.
     */
    public ContactsExpandableAdapter(Context context) {
        this.extraGroupCount = 0;
        this.headerItems = new Object[2];
        this.deleteMode = false;
        this.context = context;
        friendManager = new ContactManager(context);
        // getPersonView compares each person's uid against this to hide the action button on the
        // current user's own row.
        currentUid = UrlBuilder.currentUserId(context);
    }
    protected Context context;
    protected ContactManager friendManager;
    protected String currentUid;

    /**
     * Rebuilds the headers at once, so the group count changes before the next redraw; passing
     * null removes the single-contact header.
     */
    public void setSinglePerson(ContactPersonInfo singlePerson){
        this.singlePerson = singlePerson;
        refreshHeaders();
    }

    /**
     * Read only in getGroupView, so it takes effect on the next redraw.
     */
    public void setShowDeptGroup(boolean showDeptGroup) {
        this.showDeptGroup = showDeptGroup;
    }

    public void setShowPersonGroup(boolean showPersonGroup) {
        this.showPersonGroup = showPersonGroup;
    }

    /**
     * The list is kept by reference, and header checks compare against it with ==, so only this
     * exact list counts as the department header.
     */
    public void setDepartments(List<ContactsDepartmentInfo> departments) {
        this.departments = departments;
        refreshHeaders();
    }

    public List<ContactsDepartmentInfo> getDepartments() {
        return this.departments;
    }

    /**
     * Does not rebuild the headers, so hasPersonGroups keeps its old value until
     * notifyDataSetChanged runs refreshHeaders.
     */
    public void setGroups(ArrayList<ContactPersonGroup> groups) {
        this.groups = groups;
    }

    public ArrayList<ContactPersonGroup> getGroups() {
        return this.groups;
    }

    /**
     * Fills the header slots in a fixed order: departments first, then the single contact.
     * Example: with no departments and a single contact, the contact sits in slot 0 and
     * extraGroupCount is 1; with both, departments take slot 0, the contact takes slot 1, and the
     * count is 2.
     */
    private void refreshHeaders() {
        this.extraGroupCount = 0;

        int i;
        // Clearing both slots first stops an entry that was removed from lingering in slot 1.
        for(i = 0; i < this.headerItems.length; ++i) {
            this.headerItems[i] = null;
        }

        if(this.departments != null && !this.departments.isEmpty()) {
            this.headerItems[this.extraGroupCount] = this.departments;
            ++this.extraGroupCount;
            this.hasPersonGroups = this.groups != null && !this.groups.isEmpty();
        }

        if(this.singlePerson != null) {
            this.headerItems[this.extraGroupCount] = this.singlePerson;
            ++this.extraGroupCount;
        }

    }

    public int getExtraGroupCount() {
        return this.extraGroupCount;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectDisabled(boolean disabled) {
        this.selectDisabled = disabled;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * groups must be set before the list asks for counts. Example: three person groups plus both
     * headers give 5 groups, and position 3 maps to groups.get(1).
     */
    public int getGroupCount() {
        return this.groups.size() + this.extraGroupCount;
    }

    public int getChildrenCount(int groupPosition) {
        // The department header expands into one row per department, and the single-contact header
        // into exactly one row.
        return groupPosition < this.extraGroupCount ? (this.headerItems[groupPosition] == this.departments ? this.departments.size() : 1) : this.groups.get(groupPosition - this.extraGroupCount).getPersonList().size();
    }

    public Object getGroup(int groupPosition) {
        return groupPosition < this.extraGroupCount ? this.headerItems[groupPosition] : this.groups.get(groupPosition - this.extraGroupCount);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // For the single-contact header, childPosition is ignored because it has only one row.
        return groupPosition < this.extraGroupCount ? (this.headerItems[groupPosition] == this.departments ? this.departments.get(childPosition) : this.singlePerson) : this.groups.get(groupPosition - this.extraGroupCount).getPersonList().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 2, child 5 gives id 2005.
        return (long)(groupPosition * 1000 + childPosition);
    }

    /**
     * Ids come from positions, so they change whenever rows move.
     */
    public boolean hasStableIds() {
        return false;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Header groups are inflated fresh on every call, and convertView is ignored.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(groupPosition < this.extraGroupCount) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dept_group, (ViewGroup)null);
            View obj = convertView.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            // In group contact mode, the header label reads 分组 instead of the layout's own text.
            if(this.contactType == CommonConstants.CONTACT_TYPE_GROUP) {
                TextView tv = (TextView) ViewUtils.findView(convertView, R.id.tv_label);
                tv.setText("分组");
            }

            // The container starts hidden. It is shown for the department header only when person
            // groups follow and showDeptGroup is on.
            obj.setVisibility(View.GONE);
            if(this.showDeptGroup && this.hasPersonGroups && this.headerItems[groupPosition] == this.departments) {
                obj.setVisibility(View.VISIBLE);
            } else if(this.showPersonGroup && this.hasPersonGroups && this.headerItems[groupPosition] == this.groups) {
                obj.setVisibility(View.VISIBLE);
            }
        } else {
            // Person groups also inflate a new view on every call; their container starts visible.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_group, (ViewGroup)null);
            View itemContainer = convertView.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            itemContainer.setVisibility(View.VISIBLE);
            TextView labelView = (TextView)convertView.findViewById(R.id.tv_label);
            ContactPersonGroup group = (ContactPersonGroup)this.getGroup(groupPosition);
            labelView.setText(group.getHeadPinyin());
            View headerLayout = convertView.findViewById(R.id.ll_label0);
            // Only the first person group (position extraGroupCount) shows the ll_label0 section
            // header, and only when person groups exist and showPersonGroup is on. Other groups
            // hide that header, and a group with an empty head pinyin is hidden entirely.
            if(!this.hasPersonGroups || !this.showPersonGroup || groupPosition != this.extraGroupCount) {
                if(StringUtils.isEmpty(group.getHeadPinyin())) {
                    itemContainer.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                // In the first group, an empty pinyin hides just the label and keeps the section
                // header.
                if(StringUtils.isEmpty(group.getHeadPinyin())) {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
    }

    /**
     * Department rows reuse convertView only if it is already a DeptItemView. Any other child is
     * treated as a person and built by getPersonView.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object child = this.getChild(groupPosition, childPosition);
        if(child instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo dept = (ContactsDepartmentInfo)child;
            if(convertView == null || !(convertView instanceof DeptItemView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_dept, (ViewGroup)null);
            }

            DeptItemView deptView = (DeptItemView) convertView;
            deptView.setDepartmentInfo(dept);
            this.bindDeptListeners(deptView, dept);
            // The row's left area toggles selection only in selection mode, and not in the person
            // or member selection modes.
            if(this.selectable && this.displayMode != CommonConstants.MODE_PERSON_SELECT && this.displayMode != CommonConstants.MODE_MEMBER_SELECT) {
                deptView.leftArea.setOnClickListener(new DeptItemClickListener(this, deptView));
            }

            // MODE_NO_DEPT_PRICE hides the count; every other mode shows it, so a recycled row
            // never keeps a stale state.
            if(this.displayMode == CommonConstants.MODE_NO_DEPT_PRICE) {
                deptView.countView.setVisibility(View.GONE);
            } else {
                deptView.countView.setVisibility(View.VISIBLE);
            }

            // The button rules run in order and later ones win. Example: a deletable department in
            // view-only mode ends with (false, false, true), but if deleteMode is also on it ends
            // with (true, true, false) and the text 删除.
            if(dept.isCanDel()) {
                deptView.setButtonsVisible(true, true, true);
                deptView.deleteView.setText("删除");
            } else if(dept.getCustom() == 1) {
                deptView.setButtonsVisible(false, true, true);
                deptView.deleteView.setText("退出");
            } else {
                deptView.setButtonsVisible(false, false, true);
            }

            if(this.displayMode == CommonConstants.MODE_VIEW_ONLY) {
                deptView.setButtonsVisible(false, false, true);
            }

            if(this.deleteMode) {
                deptView.setButtonsVisible(true, true, false);
                deptView.deleteView.setText("删除");
            }

            // The check mark is first reset to false, because a recycled view keeps the previous
            // row's state. It is then set if any selected department has the same id as text.
            if(this.selectable && !this.selectDisabled && this.displayMode != CommonConstants.MODE_PERSON_SELECT && this.displayMode != CommonConstants.MODE_MEMBER_SELECT) {
                deptView.setSelect(true);
                deptView.setChecked(false);
                if(this.selectedDepartments != null) {
                    Iterator selectedIterator = this.selectedDepartments.iterator();

                    while(selectedIterator.hasNext()) {
                        ContactsDepartmentInfo deptInfo = (ContactsDepartmentInfo)selectedIterator.next();
                        if((deptInfo.getId() + "").equals(dept.getId())) {
                            deptView.setChecked(true);
                            break;
                        }
                    }
                }
            } else {
                deptView.setSelect(false);
            }
        } else {
            ContactPersonInfo person = (ContactPersonInfo)child;
            convertView = this.getPersonView(person, convertView);
        }

        return convertView;
    }

    /**
     * Reuses convertView only if it is a PersonItemView, and inflates with the adapter's own
     * context.
     */
    protected View getPersonView(ContactPersonInfo person, View convertView) {
        if(convertView == null || !(convertView instanceof PersonItemView)) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_person, (ViewGroup)null);
        }

        PersonItemView personView = (PersonItemView)convertView;
        // Listeners are rebound on every bind, so a recycled view acts on the person it now shows.
        personView.setButtonsVisible(false, person.isCanDel());
        this.bindPersonListeners(personView, person);
        int relation;
        // The action button is hidden in MODE_NO_FRIEND_ACTION, in selection mode, and on the
        // current user's own row; currentUid must be non-null here.
        if(this.displayMode == CommonConstants.MODE_NO_FRIEND_ACTION || this.selectable || this.currentUid.equals(person.getUid())) {
            personView.actionButton.setVisibility(View.GONE);
        } else {
            personView.actionButton.setVisibility(View.VISIBLE);
            // A relation of 0 gets the blue style and the add-friend text. Relations 1 and 2 get
            // the gray style and their own texts; any other non-zero value is gray with the
            // add-friend text.
            relation = this.friendManager.getRelationship(person.getUid());
            if(relation != 0) {
                personView.actionButton.setBackgroundResource(R.drawable.gray_btn_border_5);
                personView.actionButton.setTextColor(this.context.getResources().getColor(com.fanzhou.core.R.color.account_gray));
            } else {
                personView.actionButton.setBackgroundResource(com.fanzhou.scholarship.R.drawable.blue_btn_border_5);
                personView.actionButton.setTextColor(this.context.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
            }

            // Status 2 shows an invite button only when the person has a phone number or an email;
            // with neither, the button is hidden.
            if(person.getStatus() == 2) {
                if(!StringUtils.isEmpty(person.getPhone()) || !StringUtils.isEmpty(person.getEmail())) {
                    personView.actionButton.setText(this.context.getString(R.string.pcenter_message_addfirend_invite));
                    personView.actionButton.setOnClickListener(new PersonDeleteListener(this, person));
                } else {
                    personView.actionButton.setVisibility(View.GONE);
                }
            } else {
                int textRes = R.string.pcenter_message_addfirend_addFriend;
                if(relation == 1) {
                    textRes = R.string.pcenter_message_addfirend_Added;
                } else if(relation == 2) {
                    textRes = R.string.persioninfo_added_friend;
                }

                personView.actionButton.setText(textRes);
                PersonCheckListener listener = new PersonCheckListener(this, relation, person);
                personView.actionButton.setOnClickListener(listener);
            }

            // View-only mode hides both row buttons and the action button, whatever the earlier
            // rules chose.
            if(this.displayMode == CommonConstants.MODE_VIEW_ONLY) {
                personView.setButtonsVisible(false, false);
                personView.actionButton.setVisibility(View.GONE);
            }
        }

        // The selection state is rebound every time, and the check mark is cleared before the
        // lookup so a recycled view drops the last row's mark.
        personView.setSelect(this.selectable);
        personView.setPersonItemListener(new PersonSelectionListener(this));
        personView.setPerson(person, -1);
        personView.setChecked(false);
        if(this.containsPerson(person.getUid())) {
            personView.setChecked(true);
        }

        return convertView;
    }

    private void bindPersonListeners(PersonItemView itemView, ContactPersonInfo person) {
        itemView.removeView.setOnClickListener(new PersonRemoveListener(this, person));
        itemView.extraActionView.setOnClickListener(new PersonActionListener(this, person));
    }

    /**
     * Every department row button gets a fresh listener bound to the current department on each
     * bind.
     */
    private void bindDeptListeners(DeptItemView itemView, ContactsDepartmentInfo dept) {
        itemView.chatGroupView.setOnClickListener(new DepartmentOpenListener(this, dept));
        itemView.groupView.setOnClickListener(new DepartmentRemoveListener(this, dept));
        itemView.checkBox.setOnClickListener(new DeptItemClickListener(this, itemView));
        itemView.editView.setOnClickListener(new DeptEditClickListener(this, dept));
        itemView.deleteView.setOnClickListener(new DeptDeleteClickListener2(this, dept));
    }

    /**
     * A linear scan by uid. An empty uid or a null selection list gives false.
     */
    protected boolean containsPerson(String uid) {
        if(!TextUtils.isEmpty(uid) && this.selectedPersons != null) {
            Iterator personIterator = this.selectedPersons.iterator();

            ContactPersonInfo info;
            do {
                if(!personIterator.hasNext()) {
                    return false;
                }

                info = (ContactPersonInfo)personIterator.next();
            } while(!uid.equals(info.getUid()));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only if every department id appears in selectedDepartments and every member
     * uid, from the person groups and the single contact, appears in selectedPersons. With
     * departments shown but none selected it returns false at once. With no members it returns
     * true once the department check passes. Example: departments A and B with only A selected
     * gives false.
     */
    public boolean isAllSelected() {
        boolean found = false;
        if(this.departments != null && !this.departments.isEmpty()) {
            if(this.selectedDepartments == null || this.selectedDepartments.isEmpty()) {
                return false;
            }

            Iterator deptIterator = this.departments.iterator();

            deptLoop:
            while(true) {
                while(true) {
                    if(!deptIterator.hasNext()) {
                        break deptLoop;
                    }

                    ContactsDepartmentInfo deptInfo = (ContactsDepartmentInfo)deptIterator.next();
                    Iterator selectedIterator = this.selectedDepartments.iterator();

                    while(selectedIterator.hasNext()) {
                        ContactsDepartmentInfo selDept = (ContactsDepartmentInfo)selectedIterator.next();
                        if((selDept.getId() + "").equals(deptInfo.getId())) {
                            found = true;
                            break;
                        }
                    }

                    if(!found) {
                        return false;
                    }

                    // found is reset for each department so that one match does not carry over to
                    // the next.
                    found = false;
                }
            }
        }

        // Members are gathered from all person groups, plus the single contact when set, in the
        // same way as in selectAll and deselectAll.
        List<ContactPersonInfo> members = ContactsUtils.collectMembers(this.groups);
        if(this.singlePerson != null) {
            members.add(this.singlePerson);
        }

        if(!members.isEmpty()) {
            if(this.selectedPersons != null && !this.selectedPersons.isEmpty()) {
                Iterator memberIterator = members.iterator();

                while(true) {
                    while(true) {
                        if(!memberIterator.hasNext()) {
                            return true;
                        }

                        ContactPersonInfo person = (ContactPersonInfo)memberIterator.next();
                        Iterator selectedIterator = this.selectedPersons.iterator();

                        while(selectedIterator.hasNext()) {
                            ContactPersonInfo sel = (ContactPersonInfo)selectedIterator.next();
                            if(sel.getUid().equals(person.getUid())) {
                                found = true;
                                break;
                            }
                        }

                        if(!found) {
                            return false;
                        }

                        found = false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Adds each shown department and member that is not yet selected, matching by id or uid, so
     * repeated calls add no duplicates. selectedDepartments and selectedPersons must be non-null
     * here.
     */
    public void selectAll() {
        boolean found = false;
        if(this.departments != null && !this.departments.isEmpty()) {
            Iterator deptIterator = this.departments.iterator();

            deptLoop:
            while(true) {
                while(true) {
                    if(!deptIterator.hasNext()) {
                        break deptLoop;
                    }

                    ContactsDepartmentInfo deptInfo = (ContactsDepartmentInfo)deptIterator.next();
                    Iterator selectedIterator = this.selectedDepartments.iterator();

                    while(selectedIterator.hasNext()) {
                        ContactsDepartmentInfo selDept = (ContactsDepartmentInfo)selectedIterator.next();
                        if((selDept.getId() + "").equals(deptInfo.getId())) {
                            found = true;
                            break;
                        }
                    }

                    if(!found) {
                        this.selectedDepartments.add(deptInfo);
                    }

                    found = false;
                }
            }
        }

        List<ContactPersonInfo> members = ContactsUtils.collectMembers(this.groups);
        if(this.singlePerson != null) {
            members.add(this.singlePerson);
        }

        if(!members.isEmpty()) {
            Iterator memberIterator = members.iterator();

            memberLoop:
            while(true) {
                while(true) {
                    if(!memberIterator.hasNext()) {
                        break memberLoop;
                    }

                    ContactPersonInfo person = (ContactPersonInfo)memberIterator.next();
                    Iterator selectedIterator = this.selectedPersons.iterator();

                    while(selectedIterator.hasNext()) {
                        ContactPersonInfo sel = (ContactPersonInfo)selectedIterator.next();
                        if(sel.getUid().equals(person.getUid())) {
                            found = true;
                            break;
                        }
                    }

                    if(!found) {
                        this.selectedPersons.add(person);
                    }

                    found = false;
                }
            }
        }

        // Redraws the rows with their new check marks and refreshes the headers first.
        this.notifyDataSetChanged();
    }

    /**
     * Removes from the selection only the entries that match the shown departments and members;
     * selections outside the current lists stay.
     */
    public void deselectAll() {
        if(this.departments != null && !this.departments.isEmpty()) {
            Iterator deptIterator = this.departments.iterator();

            deptLoop:
            while(true) {
                while(true) {
                    if(!deptIterator.hasNext()) {
                        break deptLoop;
                    }

                    ContactsDepartmentInfo deptInfo = (ContactsDepartmentInfo)deptIterator.next();
                    Iterator selectedIterator = this.selectedDepartments.iterator();

                    while(selectedIterator.hasNext()) {
                        ContactsDepartmentInfo selDept = (ContactsDepartmentInfo)selectedIterator.next();
                        if((selDept.getId() + "").equals(deptInfo.getId())) {
                            // The break right after the remove stops using the iterator, since
                            // continuing after a direct list remove could throw
                            // ConcurrentModificationException.
                            this.selectedDepartments.remove(selDept);
                            break;
                        }
                    }
                }
            }
        }

        List<ContactPersonInfo> members = ContactsUtils.collectMembers(this.groups);
        if(this.singlePerson != null) {
            members.add(this.singlePerson);
        }

        if(!members.isEmpty()) {
            Iterator memberIterator = members.iterator();

            memberLoop:
            while(true) {
                while(true) {
                    if(!memberIterator.hasNext()) {
                        break memberLoop;
                    }

                    ContactPersonInfo person = (ContactPersonInfo)memberIterator.next();
                    Iterator selectedIterator = this.selectedPersons.iterator();

                    while(selectedIterator.hasNext()) {
                        ContactPersonInfo sel = (ContactPersonInfo)selectedIterator.next();
                        if(sel.getUid().equals(person.getUid())) {
                            // Removes only the first entry with this uid, then leaves the inner
                            // scan for the same reason as above.
                            this.selectedPersons.remove(sel);
                            break;
                        }
                    }
                }
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Refreshing the headers before the base notify lets group counts and hasPersonGroups reflect
     * the current departments, groups and single contact when the list re-queries.
     */
    public void notifyDataSetChanged() {
        this.refreshHeaders();
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so selectAll and deselectAll change it in place. No redraw
     * happens here.
     */
    public void setSelectedPersons(ArrayList<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    /**
     * Keeps the caller's list itself, and selectAll and deselectAll add to it and remove from it
     * directly.
     */
    public void setSelectedDepartments(ArrayList<ContactsDepartmentInfo> selectedDepartments) {
        this.selectedDepartments = selectedDepartments;
    }

    public void setDataListener(SelectionChangeListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setActionListener(ContactActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(List<ContactPersonInfo> selectedPersons);
    }

    /**
     * Row actions are forwarded here by the click listener classes. DeptDeleteClickListener2,
     * DeptEditClickListener and DeptItemClickListener do nothing when it is unset.
     */
    public interface ContactActionListener {
        void onDeptRemoved(ContactsDepartmentInfo dept);

        void onDeptChecked(ContactsDepartmentInfo dept);

        void onPersonInfoClicked(ContactPersonInfo person);

        void onPersonRemoved(ContactPersonInfo person);

        void onPersonAddClicked(ContactPersonInfo person);

        void onPersonChecked(ContactPersonInfo person, boolean checked);

        void onDeptItemClicked(DeptItemView deptView);

        void onPersonStateChanged(ContactPersonInfo person, boolean checked);

        void onDeptEditClicked(ContactsDepartmentInfo dept);

        void onDeptDeleteClicked(ContactsDepartmentInfo dept);
    }
}
