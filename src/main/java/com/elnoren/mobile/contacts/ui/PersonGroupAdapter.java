/*
 * Binds a list of PersonGroup objects to PersonGroupItemView rows that show a name and a member
 * count. It wraps the caller's list, so the owner changes that list and calls
 * notifyDataSetChanged. Each row's delete and edit views report to a PersonGroupActionListener
 * through per-row click listeners. A single selectedGroup dims its own row's name. In checkable
 * mode, each row's check box shows whether the row's id is in selectedGroups.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.widget.PersonGroupItemView;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class PersonGroupAdapter extends BaseAdapter {
    /**
     * Held by reference, so rows follow whatever the owner puts in this list; a null list gives
     * zero rows.
     */
    private List<PersonGroup> groups;
    private Context context;
    private boolean checkable;
    private PersonGroup selectedGroup;

    public interface PersonGroupActionListener {
        void onDelete(PersonGroup group);
        void onModify(PersonGroup group);
    }
    /**
     * Package-private so the row click listeners can read it at click time; it may be null.
     */
    PersonGroupActionListener listener;
    /**
     * Matched by group id, not by object identity. The fragment passes its own selection list, so
     * its edits appear on the next redraw.
     */
    private List<PersonGroup> selectedGroups;

    public PersonGroupAdapter(List<PersonGroup> groups, Context context) {
        super();
        this.groups = groups;
        this.context = context;
    }

    public void setGroupActionListener(PersonGroupActionListener listener) {
        this.listener = listener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setSelectedGroups(List<PersonGroup> selectedGroups) {
        this.selectedGroups = selectedGroups;
    }

    public List<PersonGroup> getSelectedGroups() {
        return selectedGroups;
    }

    public void setSelectedGroup(PersonGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups == null ? null : groups.get(position);
    }

    /**
     * Item ids are not used; every row reports 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view is reused only when it is a PersonGroupItemView; anything else is
        // inflated anew.
        if (convertView == null || !(convertView instanceof PersonGroupItemView)) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_person_group_item, null);
        } else {
            view = convertView;
        }
        PersonGroupItemView itemView = (PersonGroupItemView) view;
        PersonGroup group = groups.get(position);
        itemView.setPersonInfo(group);
        itemView.nameText.setText(group.getName());
        itemView.countText.setText(group.getCnt() + "");
        // When selectedGroup is null, the name colour is left as the view already had it.
        if (selectedGroup != null) {
            if (selectedGroup.getId() == group.getId()) {
                itemView.nameText.setTextColor(context.getResources().getColor(R.color.gray_999999));
            } else {
                itemView.nameText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
        // The check state is set in both branches because a recycled row still carries the
        // previous row's state.
        if (checkable) {
            itemView.checkBox.setVisibility(View.VISIBLE);
            boolean result = isGroupSelected(group.getId());
            if (result) {
                itemView.checkBox.setChecked(true);
            } else {
                itemView.checkBox.setChecked(false);
            }
        } else {
            itemView.checkBox.setVisibility(View.GONE);
        }
        // New listeners are built on every bind, so a click acts on the group now shown in this
        // row, not on the one the recycled view held before.
        itemView.deleteView.setOnClickListener(new GroupSelectClickListener(this, group));
        itemView.editView.setOnClickListener(new GroupEditClickListener(this, group));
        return view;
    }

    /**
     * Linear scan by id. For example, id 7 checked against selections with ids 3 and 7 returns
     * true at the second item. A null or empty selection means nothing is checked.
     */
    protected boolean isGroupSelected(int groupId) {
        if (selectedGroups == null || selectedGroups.isEmpty()) {
            return false;
        }
        for (PersonGroup group : selectedGroups) {
            if (groupId == group.getId()) {
                return true;
            }
        }
        return false;
    }

}
