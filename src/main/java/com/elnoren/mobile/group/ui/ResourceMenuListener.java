/*
 * Row menu handler for group resources. onAddToFolder opens a folder picker handled by
 * FolderSelectListener. onRemove builds a confirmation dialog whose buttons are
 * CancelDialogClickListener and ConfirmRemoveClickListener; details does nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.StringUtils;

class ResourceMenuListener implements GroupResourceAdapter.MenuListener {
    final GroupResourceActivity activity;

    ResourceMenuListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDisplayMenu(Resource resource) {
        // Always false, so no resource reports a menu here.
        return false;
    }

    @Override
    public void onAddToFolder(Resource resource) {
        FolderPickerDialog dialog = new FolderPickerDialog(activity);
        dialog.setOnFolderSelectedListener(new FolderSelectListener(this, resource));
        dialog.showPicker();
    }

    @Override
    public void onDetails(Resource resource) {
    }

    @Override
    public void onRemove(Resource resource) {
        boolean isDeleteAction = false;
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        // Only cataid "100000001" resources owned by the current uid get the delete wording and
        // isDeleteAction true. Every other case uses the remove-from-collection wording.
        if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
            String objectId = ResourceUtils.parseOwnerId(resource.getContent());
            if (objectId != null && objectId.equals(AvatarUrlBuilder.getUid(activity))) {
                confirmDialog.setMessage(activity.getString(R.string.something_xuexitong_isdeleteclloction, "(>﹏<)"));
                isDeleteAction = true;
            } else {
                confirmDialog.setMessage(activity.getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)"));
            }
        } else {
            confirmDialog.setMessage(activity.getString(R.string.something_xuexitong_isremoveclloction, "(>﹏<)"));
        }
        confirmDialog.setNegativeButton(activity.getString(R.string.something_xuexitong_cancle), new CancelDialogClickListener(this, confirmDialog));
        confirmDialog.setPositiveButton(activity.getString(R.string.something_xuexitong_ok), new ConfirmRemoveClickListener(this, resource, isDeleteAction));
        confirmDialog.show();
    }
}
