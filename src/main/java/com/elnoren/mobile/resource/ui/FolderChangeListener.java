/*
 * Moves the fragment's selected resource into the chosen folder. The model takes the new folder id
 * and leaves whichever list holds it, and the display list is rebuilt. The item then gets the
 * first non-top order, is saved to the database, and a request built from the folder id, key and
 * cataid is started. The resource parameter is not read; all work uses owner.selectedResource.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;

/**
 * 选择目标文件夹后移动资源的监听器。
 */
class FolderChangeListener implements FolderMoveDialog.FolderSelectedListener {

    final ResourceHomeFragment owner;

    FolderChangeListener(ResourceHomeFragment fragment) {
        this.owner = fragment;
    }

    /**
     * 移动选中的项到选中的收藏夹。
     *
     * @param folderId 资源分类ID。
     * @param resource   被选中的文件夹。
     */
    @Override
    public void onSelectedFolderId(long folderId, Resource resource) {
        // Nothing happens for -1 or for the folder the item is already in, e.g. choosing folder 5
        // for an item whose cfid is 5.
        if (folderId != -1 && folderId != owner.selectedResource.getCfid()) {
            // 更新外部列表
            owner.selectedResource.setCfid(folderId);

            // The item is removed from the first of folders, pinnedResources or unpinnedResources
            // that contains it, so at most one list loses it.
            if (owner.folders.contains(owner.selectedResource)) {
                owner.folders.remove(owner.selectedResource);
            } else if (owner.pinnedResources.contains(owner.selectedResource)) {
                owner.pinnedResources.remove(owner.selectedResource);
            } else if (owner.unpinnedResources.contains(owner.selectedResource)) {
                owner.unpinnedResources.remove(owner.selectedResource);
            } else if (owner.isInFolderList(owner.folders)) {

            } else if (owner.isInFolderList(owner.unpinnedResources)) {

            } else if (owner.isInFolderList(owner.unpinnedResources)) {

            }

            owner.rebuildDisplayList(true);

            // The order comes from getFirstNonTopOrder and is set after the display rebuild;
            // folder and order then reach the database in one update.
            owner.selectedResource.setOrder(ResourceDao.getInstance(owner.activity).getFirstNonTopOrder());

            // 修改数据库中数据
            ResourceDao.getInstance(owner.activity).updateFolderAndOrder(owner.selectedResource);

            ActionSheetDialog task = new ActionSheetDialog();
            task.setCancelable(true);
            task.start(UrlBuilder.moveFolderUserSubsUrl(owner.activity, folderId,
                    owner.selectedResource.getKey(), owner.selectedResource.getCataid()));
        }
    }
}
