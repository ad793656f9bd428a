/*
 * Handles row actions for a picker list, where only collecting does anything and every other
 * callback is empty. On collect, the current user is checked first: a logged-in user with a blank
 * real name is sent to the name-completion screen instead. Otherwise the item's cfid is reset to
 * -1, a folder picker opens, and a FolderSelectionSaver stores the item once a folder is chosen.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

/**
 * 文件夹选择器对列表项事件的监听实现。
 *
 *
 */
class FolderPickerItemListener implements ResourceListAdapter.ItemActionListener {
    final ResourceSearchFragment owner;

    FolderPickerItemListener(ResourceSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPublish(int position, Resource item) {
        // no-op
    }

    @Override
    public void onRefresh() {
        // no-op
    }

    @Override
    public void onOpenShared() {
        // no-op
    }

    @Override
    public void onCollect(Resource item) {
        // 检查登录且真实姓名
        UserInfo userInfo = LoginManager.getInstance(owner.activity).getUserInfo();
        // Only login state 1 counts as logged in; any other state skips the name check and goes
        // straight to the picker.
        boolean onLogged = userInfo.getLoginState() == 1;
        boolean shouldCompleteName = onLogged && StringUtils.isBlank(userInfo.getRealName());

        if (shouldCompleteName) {
            Intent intent = new Intent(owner.activity, CompleteUserNameActivity.class);
            owner.activity.startActivity(intent);
        } else {
            // 选择文件夹
            item.setCfid(-1L);
            FolderPickerDialog picker = new FolderPickerDialog(owner.getActivity());
            picker.setFolderSelectedListener(new FolderSelectionSaver(this, item));

            picker.show(item.getCfid());
            owner.hasMore = true;
        }

    }

    @Override
    public void onStick(Resource item) {
        // no-op
    }

    @Override
    public void onDelete(int position, Resource item) {
        // no-op
    }

    @Override
    public void onMove(int position, Resource item) {
        // no-op
    }

    @Override
    public void onEdit(int position, Resource item) {
        // no-op
    }
}
