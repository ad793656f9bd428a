/*
 * Moves the fragment's selected resource to the folder picked in FolderMoveDialog. Choosing the
 * current folder changes nothing. Otherwise the item leaves the list at once and is saved with the
 * new cfid and a new order. The target folder's count goes up by one and the current folder's
 * count down by one. The fragment then reloads after the modification and update times are
 * stamped.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.util.ToastUtils;

class FolderSelectMoveListener implements FolderMoveDialog.FolderSelectedListener {
    final FolderShelfFragment fragment;

    FolderSelectMoveListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folderInfo) {
        this.fragment.listView.closeOpenedItems();
        // Picking the folder already shown leaves everything unchanged apart from the rows closed
        // above.
        if (folderId != this.fragment.folder.getCfid()) {
            this.fragment.resources.remove(this.fragment.selectedResource);
            if (this.fragment.isAdded()) {
                ToastUtils.showToast(this.fragment.activity, "操作成功");
            }
            this.fragment.adapter.notifyDataSetChanged();
            // The cfid and order are changed on the same object that was just removed from the
            // list, then written back through updateResource.
            this.fragment.selectedResource.setCfid(folderId);
            this.fragment.selectedResource.setOrder(ResourceDao.getInstance(this.fragment.activity).getNewOrder());
            ResourceDao.getInstance(this.fragment.activity).updateResource(this.fragment.selectedResource);
            // A folderId of -1 skips the target lookup, its count increase and the
            // folderDataManager move, but the source folder's count is still reduced below.
            if (folderId != -1) {
                UserInfo accountInfo = LoginManager.getInstance(this.fragment.activity).getCurrentUser();
                // The target folder is fetched as a resource keyed by the folder id as text and a
                // fixed cataid. If none is found, no count changes, but the move still runs.
                Resource resourceInfo = ResourceDao.getInstance(this.fragment.activity).getResource(accountInfo, folderId + "", "100000017");
                if (resourceInfo != null) {
                    FolderInfo folderInfo2 = ResourceUtils.toFolderInfo(resourceInfo);
                    // The count is incremented on the converted target record, which updateFolder
                    // then saves.
                    folderInfo2.setSubsCount(folderInfo2.getSubsCount() + 1);
                    ResourceDao.getInstance(this.fragment.activity).updateFolder(ResourceUtils.toResource(folderInfo2));
                }
                this.fragment.folderDataManager.moveResource(accountInfo, this.fragment.resourceManager, folderId, this.fragment.selectedResource);
            }
            // Example: a folder with subsCount 5 drops to 4 and is saved after conversion back to
            // a Resource.
            this.fragment.folder.setSubsCount(this.fragment.folder.getSubsCount() - 1);
            ResourceDao.getInstance(this.fragment.activity).updateFolder(ResourceUtils.toResource(this.fragment.folder));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
            actionSheetDialog.setCancelable(true);
            actionSheetDialog.setItems(new String[]{UrlBuilder.buildResourceUrl(this.fragment.activity, this.fragment.selectedResource.getCfid(), this.fragment.selectedResource.getKey(), this.fragment.selectedResource.getCataid())});
            RssPrefs.saveLastModified(this.fragment.activity, System.currentTimeMillis());
            RssPrefs.saveLastUpdate(this.fragment.activity, System.currentTimeMillis());
            this.fragment.refreshIfChanged();
        }
    }
}
