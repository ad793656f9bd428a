/*
 * List adapter that draws each group as either a folder row or a group row, reusing row views
 * through a ViewHolder kept in the view tag. Selection mode and checked state come from an
 * AdapterListener, which must be set before the first getView. Checkbox changes flow back through
 * per-row listeners to that same AdapterListener.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class GroupSelectorAdapter extends ArrayAdapter<Group> {
    private Context context;
    /**
     * Nothing in this class assigns it, so it keeps its default of false and bindFolderRow
     * disables and hides folder checkboxes.
     */
    private boolean editable;
    AdapterListener selectionListener;

    public GroupSelectorAdapter(Context context, List<Group> list) {
        super(context, R.layout.item_group_selector2, list);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so no parent layout parameters are applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_selector2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Group group = getItem(position);
        // An isFolder of 1 selects the folder layout; every other value, including 0, is drawn as
        // a group.
        if (group.getIsFolder() == 1) {
            bindFolderRow(holder, group);
        } else {
            bindGroupRow(holder, group);
        }

        return convertView;
    }

    private void bindFolderRow(ViewHolder holder, Group group) {
        if (selectionListener.getMode() == GroupSelector.MODE_SINGLE) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        
        // Cleared before setChecked because a recycled view may still carry the previous row's
        // listener. Without this, that listener would fire and toggle the previous row's group.
        holder.checkBox.setOnCheckedChangeListener(null);
        boolean selected = selectionListener.isGroupSelected(group);
        holder.checkBox.setChecked(selected);
        holder.checkBox.setEnabled(editable);

        // The enabled state decided just above overrides the mode-based visibility set at the top
        // of the method.
        if (holder.checkBox.isEnabled()) {
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_group_member);
            holder.checkBox.setOnCheckedChangeListener(new FolderCheckListener(this, group));
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_unnable);
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.avatar.setImageResource(R.drawable.ic_folder_private);
        holder.avatar.setStyle(3);
        holder.nameView.setText(group.getName());
        holder.countView.setVisibility(View.GONE);
    }

    private void bindGroupRow(ViewHolder holder, Group group) {
        if (selectionListener.getMode() == GroupSelector.MODE_SINGLE) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        
        holder.checkBox.setOnCheckedChangeListener(null);
        // Group rows are always enabled; in single mode the checkbox stays hidden but still
        // reflects and reports selection.
        holder.checkBox.setEnabled(true);
        holder.checkBox.setButtonDrawable(R.drawable.checkbox_group_member);
        boolean selected = selectionListener.isGroupSelected(group);
        holder.checkBox.setChecked(selected);
        holder.checkBox.setOnCheckedChangeListener(new GroupCheckListener(this, group));

        // Prefers the logo thumbnail and falls back to the group's photo list when there is no
        // logo.
        if (group.getLogo_img() != null) {
            holder.avatar.setImage(group.getLogo_img().getLitimg());
        } else {
            holder.avatar.setImage(group.getPhotoList());
        }
        
        holder.avatar.setStyle(0);
        holder.nameView.setText(group.getName());
        holder.countView.setText(group.getMem_count() + "人");
        
        // Counts above 2000000 hide the label; the text is still set first, so a recycled row
        // never shows a stale count.
        if (group.getMem_count() > 2000000) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(AdapterListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 选择适配器回调接口
     */
    public interface AdapterListener {
        boolean isGroupSelected(Group group);

        void onGroupChecked(Group group, boolean checked);

        int getMode();
    }

    /**
     * Caches the four row views, looked up once per inflated row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        CheckBox checkBox;
        GroupAvatar avatar;
        TextView nameView;
        TextView countView;

        ViewHolder(View view) {
            checkBox = view.findViewById(R.id.cb_selector);
            avatar = view.findViewById(R.id.ga_icon);
            nameView = view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            countView = view.findViewById(R.id.tv_count);
        }
    }
}
