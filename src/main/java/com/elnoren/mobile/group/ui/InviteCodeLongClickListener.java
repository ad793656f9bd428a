/*
 * A long press copies the group's invite code to the clipboard and shows a confirming toast.
 * Returning true marks the long press as consumed, so no ordinary click follows it.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.StringUtils;

class InviteCodeLongClickListener implements View.OnLongClickListener {
    final GroupProfileView owner;
    InviteCodeLongClickListener(GroupProfileView view)
    {
        this.owner = view;
    }

    @Override
    public boolean onLongClick(View view) {
        StringUtils.copyToClipboard(owner.context, owner.group.getInviteCode());
        ToastUtils.showText(owner.context, "邀请码已复制到粘贴板");
        return true;
    }
}
