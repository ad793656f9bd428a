/*
 * Handles the per-row actions of the ResourceSearchFragment2 list, working directly on the
 * fragment's listView, activity, resourceOpener and selectedResource. Deletion picks a path by
 * cfid and cataid: a direct removeResource call, the fragment's folder-empty check, or a
 * ConfirmDialog whose positive listener carries out the delete while the negative listener closes
 * it. Moves, edits and collects close swiped rows or open another screen or a picker, while
 * onRefresh and onPublish do nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

class ResourceActionCallback implements ResourceListAdapter.ItemActionListener {
    final ResourceSearchFragment2 owner;

    ResourceActionCallback(ResourceSearchFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOpenShared() {
        // A blank resource tagged with cataid SHAREDDATA_TAG is handed to resourceOpener, and the
        // visit is logged as the getIntoSharedResource analytics event.
        Resource resource = new Resource();
        resource.setCataid("SHAREDDATA_TAG");
        this.owner.resourceOpener.open(resource);
        MobclickAgent.onEvent(this.owner.activity, "getIntoSharedResource");
    }

    @Override
    public void onDelete(int position, Resource resource) {
        // Entries with cfid -65281 are removed at once, with no confirmation, and then the swiped
        // rows close.
        if (resource.getCfid() == -65281L) {
            this.owner.removeResource("single", resource.getKey(), resource.getCataid());
            this.owner.listView.closeOpenedItems();
        } else {
            ConfirmDialog temp = new ConfirmDialog(this.owner.activity);
            // The dialog above is built on every other path, but this cataid 100000017 path never
            // shows it and defers to checkFolderEmpty.
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                this.owner.checkFolderEmpty(position, resource);
            } else if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                temp.setMessage("真的要删除课程吗(>﹏<)");
                temp.setNegativeButton("取消", new CancelClickListener2(this, temp));
                temp.setPositiveButton("确定", new DeleteClickListener2(this, position, resource));
                temp.show();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                // A missing creator id, or one that differs from the current uid, gets the
                // isremoveclloction text; only the user's own entry gets the isdeleteclloction
                // text.
                if (ResourceUtils.getCreatorId(resource.getContent()) == null || !ResourceUtils.getCreatorId(resource.getContent()).equals(AvatarUrlBuilder.getUid(this.owner.activity))) {
                    temp.setMessage(this.owner.getString(R.string.something_xuexitong_isremoveclloction, new Object[]{"(>﹏<)"}));
                } else {
                    temp.setMessage(this.owner.getString(R.string.something_xuexitong_isdeleteclloction, new Object[]{"(>﹏<)"}));
                }
                temp.setNegativeButton(this.owner.getString(R.string.something_xuexitong_cancle), new DialogDismissListener3(this, temp));
                temp.setPositiveButton(this.owner.getString(R.string.something_xuexitong_ok), new DeleteResourceListener(this, position, resource));
                temp.show();
            } else {
                temp.setMessage(this.owner.getString(R.string.something_xuexitong_isremoveclloction, new Object[]{"(>﹏<)"}));
                temp.setNegativeButton(this.owner.getString(R.string.something_xuexitong_cancle), new CancelDialogListener(this, temp));
                temp.setPositiveButton(this.owner.getString(R.string.something_xuexitong_ok), new RemoveResourceListener2(this, position, resource));
                temp.show();
            }
            // Set on every path except the cfid -65281 one, including the folder check.
            LoadingManager.getInstance().setMode(1);
        }
    }

    @Override
    public void onMove(int position, Resource resource) {
        this.owner.listView.closeOpenedItems();
        // Stored on the fragment before moveToFolder runs, so the fragment holds the entry being
        // moved.
        this.owner.selectedResource = resource;
        this.owner.moveToFolder(position);
    }

    @Override
    public void onEdit(int position, Resource resource) {
        this.owner.listView.closeOpenedItems();
        // Only cataid 100000017 entries open CreateFolderActivity here, with the entry passed
        // under resFolder; other entries just get their swiped rows closed.
        if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
            Intent intent = new Intent(this.owner.activity, CreateFolderActivity.class);
            intent.putExtra("resFolder", resource);
            this.owner.startActivity(intent);
        }
    }

    @Override
    public void onPublish(int position, Resource resource) {
    }

    @Override
    public void onStick(Resource resource) {
        this.owner.listView.closeOpenedItems();
    }

    @Override
    public void onCollect(Resource resource) {
        UserInfo userInfo = LoginManager.getInstance(this.owner.activity).getCurrentUser();
        // Only a user with login state 1 and an empty real name is sent to
        // CompleteUserNameActivity; every other user gets the folder picker.
        if (userInfo.getLoginState() != 1 || !StringUtils.isEmpty(userInfo.getRealName())) {
            // Resets the containing folder to -1 on the caller's object, so the picker starts from
            // -1.
            resource.setCfid(-1);
            FolderPickerDialog pickerDialog = new FolderPickerDialog(this.owner.getActivity());
            pickerDialog.setOnFolderSelectListener(new SubscribeFolderSelectListener(this, resource));
            pickerDialog.setRefreshCallback(new RefreshCallback(this));
            pickerDialog.showFolders(resource.getCfid(), -1, false, false);
        } else {
            Intent intent = new Intent(this.owner.activity, CompleteUserNameActivity.class);
            this.owner.activity.startActivity(intent);
        }
    }
}
