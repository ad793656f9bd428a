/*
 * Subscribes a resource into the folder chosen in the folder dialog. The resource takes the folder
 * id and the first non-top order, and is inserted only if no matching row exists. The owner then
 * reloads its folders, and the cloud service is told of the addition.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

/**
 * 选择文件夹后订阅资源的监听器。
 */
class SubscribeFolderSelectListener implements FolderMoveDialog.FolderSelectedListener {

    final ResourceActionCallback host;
    final Resource resource;

    SubscribeFolderSelectListener(ResourceActionCallback host, Resource resource) {
        this.host = host;
        this.resource = resource;
    }

    /**
     * 订阅主题或资源。
     *
     * @param folderId 资源分类ID。
     * @param folder   被选中的文件夹。
     */
    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        resource.setCfid(folderId);

        resource.setOrder(ResourceDao.getInstance(host.owner.context).getFirstNonTopOrder());

        // A row with the same owner, unit id, key and cataid blocks the insert, the success toast
        // and the loading status change, but the reload and the cloud notice still run.
        if (!ResourceDao.getInstance(host.owner.context).existsResource(resource.getOwner(),
                resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            ResourceDao.getInstance(host.owner.context).insertResource(resource);
            // The toast appears only while the fragment is attached.
            if (host.owner.isAdded()) {
                ToastUtils.showToast(host.owner.context, R.string.add_subscription_success);
            }
            LoadingManager.getInstance().setStatus(1);
        }

        host.owner.reloadFolders();

        if (host.owner.cloudService != null) {
            host.owner.cloudService.onResourceAdded(resource);
        }
    }
}
