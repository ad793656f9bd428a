/*
 * Only declares the callback contract for folder rows. Each callback gets both the folder data and
 * the TopicFolderListItem row that raised it.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.group.ui.TopicFolderListItem;

/**
 * The actions on the swipeable topic folder rows (TopicFolderListItem) of a group's topic list.
 */
public class TopicFolderAdapter {

    public interface FolderActionListener {
        void onFolderClick(TopicFolder folder, TopicFolderListItem item);

        void onFolderDelete(TopicFolder folder, TopicFolderListItem item);

        void onFolderEdit(TopicFolder folder, TopicFolderListItem item);
    }
}
