/*
 * Opens the group detail page when a row of the validation list is tapped. Only rows with a
 * non-zero message type, a category id of 2 and a status of 1 or 2 open it.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.bean.CommentValudateBean;

class GroupItemClickListener implements AdapterView.OnItemClickListener {

    final ValidateFragment owner;

    GroupItemClickListener(ValidateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommentValudateBean bean = (CommentValudateBean) parent.getItemAtPosition(position);
        // A null item ends the click and nothing is opened.
        if (bean == null) {
            return;
        }
        if (bean.getMsgtype() != 0 && bean.getCataid()==2) {
            if (bean.getStatus() == 1 || bean.getStatus() == 2) {
                // The numeric gid becomes a string by concatenation; the remaining two arguments
                // are null.
                GroupDetailLauncher.open(owner.getActivity(), "" + bean.getGid(),
                        null, null);
            }
        }

    }
}
