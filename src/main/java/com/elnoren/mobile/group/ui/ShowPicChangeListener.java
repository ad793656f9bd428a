package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.TopicManager;
import com.fanzhou.util.StringUtils;

/**
 * Applies a changed show-picture setting to the fragment's group and header image, but only for
 * the group the fragment shows.
 */
class ShowPicChangeListener implements TopicManager.TopicStateListener {

    final GroupTopicListFragment fragment;

    ShowPicChangeListener(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowPicChanged(String bbsid, int showPic) {
        // The unavailable check comes first, so the group id is read only when isUnavailable
        // returns false.
        if (fragment.isUnavailable() || !StringUtils.isEqual(bbsid, fragment.group.getId())) {
            return;
        }
        fragment.group.setShowPic(showPic);
        fragment.updateHeadImage();
    }
}
