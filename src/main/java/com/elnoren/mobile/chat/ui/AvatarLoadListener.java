/*
 * Image-load callback for one member's avatar in the grid: a loaded bitmap is shown on the avatar
 * view, and a failed load hands the view back to the adapter's loadAvatar with the same picture
 * and local path.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.group.GroupMember;
import com.fanzhou.image.loader.ImageLoadCallback;
import com.fanzhou.widget.CircleImageView;

class AvatarLoadListener extends ImageLoadCallback {
    final GroupMemberGridAdapter adapter;
    final GroupMember member;
    final CircleImageView avatarView;
    final String localPath;
    AvatarLoadListener(GroupMemberGridAdapter adapter, GroupMember member, CircleImageView avatarView, String localPath) {
        this.adapter = adapter;
        this.member = member;
        this.avatarView = avatarView;
        this.localPath = localPath;
    }
    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // The view's tag holds the picture it is meant to show, so a recycled view now bound
            // to another member keeps its image; the empty-string prefix turns a null picture into
            // the text "null" for the comparison.
            if (("" + member.getPic()).equals(avatarView.getTag())) {
                avatarView.setImageBitmap(loadedImage);
            }
        } else {
            adapter.loadAvatar(avatarView, member.getPic(), localPath);
        }
    }
}
