/*
 * Applies a show-pic change for this fragment's group to its local copy and refreshes the cover;
 * it ignores changes for other group ids and changes that arrive while the fragment is finishing.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.StringUtils;

class GroupShowPicListener implements TopicManager.TopicStateListener {
    final GroupDetailFragment owner;

    GroupShowPicListener(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onShowPicChanged(String groupId, int showPic) {
        if (!owner.isFinishing() && StringUtils.isEqual(groupId, owner.group.getId())) {
            owner.group.setShowPic(showPic);
            owner.updateCoverImage();
        }
    }
}
