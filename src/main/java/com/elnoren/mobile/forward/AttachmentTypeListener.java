/*
 * Routes the label picked in the editor's attachment options panel to the matching action on
 * ForwardEditorActivity. Each label is compared with a localized string resource, so matching
 * follows the current app language. Only taking a photo checks a limit. A label that matches no
 * resource string is ignored.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class AttachmentTypeListener implements OptionsPanelPopup.OnOptionSelectedListener {
    final ForwardEditorActivity host;

    AttachmentTypeListener(ForwardEditorActivity host) {
        this.host = host;
    }

    @Override
    public void onOptionSelected(String option) {
        // The branches are tested in order and the first match wins, so two resources with the
        // same text would always reach the earlier branch.
        if (StringUtils.isEqual(option, host.getString(R.string.attach_picture))) {
            ForwardEditorActivity.openGalleryPicker(host);
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_take_pic))) {
            // Nine images is the cap for the camera, counted from host.imageList. With 9 images
            // already listed, a tap shows the limit toast and takePhoto is not called. With 8
            // images, the camera opens.
            if (host.imageList.size() >= 9) {
                ToastUtils.show(host, "亲，您添加的图片数量已经达到限制了哦~");
            } else {
                host.takePhoto();
            }
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_note))) {
            host.openNotes();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_my))) {
            host.openMyFiles();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_yun_pan))) {
            host.openCloudDisk();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_qa))) {
            host.openQa();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_red_packet))) {
            host.openRedPacket();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_live))) {
            host.openLive();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_sign_in))) {
            host.openSignIn();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_chat_group))) {
            host.openChatGroups();
        } else if (StringUtils.isEqual(option, host.getString(R.string.attach_grouplist))) {
            host.openGroupList();
        }
    }
}
