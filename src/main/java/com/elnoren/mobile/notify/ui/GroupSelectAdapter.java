/*
 * Binds a list whose items are Group or GroupFolder objects into rows of one layout, showing the
 * group section or the folder section depending on each item's type. A group row's checkbox is
 * checked when the group's id matches one in the list given to setGroups. A click on that checkbox
 * reaches OnGroupSelectListener through GroupCheckClickListener. setCheckable decides whether the
 * checkbox is shown and wired up. None of the setters calls notifyDataSetChanged, so a change
 * shows only on the next redraw.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must hold only Group and GroupFolder items, because getView casts every non-Group item to
     * GroupFolder.
     */
    private List<Parcelable> readers;
    /**
     * Groups shown as checked; isGroupChecked matches them by id, not by reference.
     */
    private ArrayList<Group> groups;
    private int mode;
    private boolean checkable = true;

    public GroupSelectAdapter(Context context, List<Parcelable> readers) {
        this.readers = readers;
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return readers.size();
    }

    @Override
    public Object getItem(int i) {
        return readers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated and given a holder tag only when no old row is passed in; a recycled
        // row reuses the holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_selector, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Object item = getItem(position);
        if (item instanceof Group) {
            Group group = (Group) item;
            bindGroup(group, holder);
        } else {
            GroupFolder folder = (GroupFolder) item;
            bindFolder(folder, holder);
        }

        return view;
    }

    /**
     * Package-private so GroupCheckClickListener reads it at click time; a listener set after the
     * rows are bound is still used.
     */
    OnGroupSelectListener listener;

    public static interface OnGroupSelectListener {
        void onGroupSelected(Group group);
    }

    private void bindGroup(final Group group, ViewHolder holder) {
        // Every row holds both sections, so each bind sets both visibilities; otherwise a recycled
        // folder row would keep showing its folder section.
        holder.folderLayout.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.VISIBLE);
        if (checkable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        if (group != null) {
            // Set on every bind so a recycled row does not keep the previous group's checked
            // state.
            holder.checkBox.setChecked(isGroupChecked(group));
            holder.nameView.setText(group.getName());
            // The count text stays empty when mem_count is 0 or less; a group with 12 members
            // shows "12".
            String count = "";
            if (group.getMem_count() > 0) {
                count += group.getMem_count();
            }
            holder.countView.setText(count);
            // Uses the logo's small image when a logo exists, otherwise the group's photo list.
            if (group.getLogo_img() != null) {
                holder.avatar.setImage(group.getLogo_img().getLitimg());
            } else {
                holder.avatar.setImage(group.getPhotoList());
            }
            // When checkable is false the checkbox is hidden, so no click listener is attached.
            if (checkable) {
                holder.checkBox.setOnClickListener(new GroupCheckClickListener(this, group));
            }
        }
    }

    private void bindFolder(GroupFolder folder, ViewHolder holder) {
        holder.groupLayout.setVisibility(View.GONE);
        holder.folderLayout.setVisibility(View.VISIBLE);
        holder.folderName.setText(folder.getName());
    }

    private boolean isGroupChecked(Group group) {
        // Linear scan comparing ids; returns false when setGroups was never called.
        if(groups != null) {
            for (Group g : groups) {
                if (g.getId().equals(group.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the views of both sections once per row; the checkbox id comes from a different R
     * class than the other ids.
     */
    public static class ViewHolder {
        public View root;
        public CheckBox checkBox;
        public GroupAvatar avatar;
        public TextView nameView;
        public TextView countView;
        public RelativeLayout groupLayout;

        public TextView folderName;
        public LinearLayout folderLayout;

        public ViewHolder(View view) {
            this.root = view;
            checkBox = (CheckBox) view.findViewById(com.fanzhou.bookstore.R.id.cbSelector);
            avatar = (GroupAvatar) view.findViewById(R.id.ivGroupAvatar);
            nameView = (TextView) view.findViewById(R.id.tvGroupName);
            countView = (TextView) view.findViewById(R.id.tvMemberCount);
            groupLayout = (RelativeLayout) view.findViewById(R.id.rl_showGroup);
            folderName = (TextView) view.findViewById(R.id.name);
            folderLayout = (LinearLayout) view.findViewById(R.id.ll_showFolder);
        }
    }
}
