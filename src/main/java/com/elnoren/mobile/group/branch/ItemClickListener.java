/*
 * Handles row taps in the selector list. Folders are opened, and plain groups are selected or
 * toggled within a 30-group cap.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.AdapterView;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.group.Group;
import com.fanzhou.util.ToastUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final GroupSelectorFragment fragment;

    ItemClickListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that ClickUtils reports as too quick after the last one are ignored.
        if (ClickUtils.isFastClick(100L)) {
            return;
        }

        Group group = (Group) parent.getItemAtPosition(position);
        if (group.getIsFolder() == 0) {
            // The cap only blocks adding: at 30 picks, a tap on an already checked row still
            // passes and unchecks it.
            if (fragment.selectedGroups.size() >= 30
                    && !((GroupSelectorAdapter.ViewHolder) view.getTag()).checkBox.isChecked()) {
                ToastUtils.showText(fragment.getActivity(), "最多只能选择30个小组哦");
                return;
            }

            // In single mode, or for the first pick in multi mode, the group is added and
            // confirmed at once, so that tap closes the screen.
            if (fragment.selectMode == GroupSelectorFragment.SELECT_MODE_SINGLE || fragment.selectedGroups.isEmpty()) {
                fragment.selectedGroups.add(group);
                fragment.adapter.notifyDataSetChanged();
                fragment.updateConfirmButton();
                fragment.confirmSelection();
                return;
            }

            GroupSelectorAdapter.ViewHolder holder = (GroupSelectorAdapter.ViewHolder) view.getTag();
            // Otherwise the checkbox is flipped, and its GroupCheckListener updates the selection
            // and the button.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        } else {
            fragment.openGroup(group, false);
        }
    }
}
