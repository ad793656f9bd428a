/*
 * Applies a folder chosen in the move picker to the fragment's selected resource. The resource
 * gets the new cfid and its row at position leaves allResources. While the fragment is attached, a
 * toast shows, the RSS check and update times are stamped and the shelf reloads. Finally the
 * resource takes an order from getFirstNonTopOrder, and its folder and order are written through
 * updateFolderAndOrder.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.util.ToastUtils;

class MoveToFolderListener implements FolderMoveDialog.FolderSelectedListener {
    final ResourceSearchFragment2 fragment;
    final int position;

    MoveToFolderListener(ResourceSearchFragment2 fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource bindObject) {
        fragment.selectedResource.setCfid(folderId);

        // position indexes allResources, so it must be the row's index in that list; removing it
        // shifts every later row down by one.
        fragment.allResources.remove(position);
        if (fragment.isAdded()) {
            ToastUtils.show(fragment.activity, "操作成功");
            RssPrefs.setRssCheckTime(fragment.activity, System.currentTimeMillis());
            RssPrefs.setRssUpdateTime(fragment.activity, System.currentTimeMillis());
            fragment.reloadFolders();
        }
        fragment.selectedResource.setOrder(ResourceDao.getInstance(fragment.activity)
                .getFirstNonTopOrder());
        ResourceDao.getInstance(fragment.activity).updateFolderAndOrder(fragment.selectedResource);
        ActionSheetDialog dialog = new ActionSheetDialog();
        dialog.setCancelable(true);
        dialog.setItems(new String[] {
                UrlBuilder.moveFolderUserSubsUrl(fragment.activity, folderId, fragment.selectedResource.getKey(), fragment.selectedResource.getCataid())
        });
    }
}
