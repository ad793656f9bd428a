/*
 * Edits local subscription rows through ResourceDao, then has the ResourceStore notify its
 * listeners. moveResource changes the resource's folder id and, when a user is given, its owner
 * and unit, and then writes them in one DAO call. updateFolder takes the logged-in user and walks
 * the folder tree depth-first through shareDown, rewriting each sub-folder's JSON content with the
 * new share type. With no logged-in user, updateFolder changes no rows but still notifies the
 * store.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import java.util.List;

/**
 * Changes folders in the local subscription table: moves a resource into a folder, and hands a
 * folder's new share type down to the folders inside it; the store's listeners hear each change.
 */
public class FolderUpdater {
    /**
     * The application context, so an updater kept beyond a screen does not hold on to an activity.
     */
    private final Context context;

    public FolderUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Puts the resource into the folder folderId (first among the unpinned items). */
    public void moveResource(UserInfo user, ResourceStore store, long folderId, Resource resource) {
        ResourceDao dao = ResourceDao.getInstance(context);
        // updateFolderAndOrder writes from the object itself, so the folder id (and the owner
        // fields below) must be set on it first.
        resource.setCfid(folderId);
        // A null user leaves the owner and unit fields as they already were.
        if (user != null) {
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
        }
        dao.updateFolderAndOrder(resource);
        if (store != null) {
            store.notifyDataChanged();
        }
    }

    public void moveResourceToFolder(UserInfo user, ResourceStore store, long folderId, Resource resource) {
        moveResource(user, store, folderId, resource);
    }

    /** Gives every folder inside folder the folder's share type, all the way down. */
    public void updateFolder(ResourceStore store, FolderInfo folder) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        if (user != null) {
            shareDown(ResourceDao.getInstance(context), user.getId(), user.getUnitId(), folder.getCfid(), folder.getShareType());
        }
        if (store != null) {
            store.notifyDataChanged();
        }
    }

    /**
     * Recurses one level per folder. Each child folder gets the share type written, then its own
     * children are listed by its cfid. Children that are not folders, or whose folder info can't
     * be read, are skipped together with everything below them.
     */
    private void shareDown(ResourceDao dao, String owner, String unitId, long folderId, int shareType) {
        List<Resource> children = dao.listSubFolderResources(owner, unitId, folderId);
        for (Resource child : children) {
            if (!ResourceUtils.CATA_FOLDER.equals(child.getCataid())) {
                continue;
            }
            FolderInfo info = ResourceUtils.getFolderInfo(child);
            if (info == null) {
                continue;
            }
            info.setShareType(shareType);
            // The folder info lives as JSON in the resource's content, so the whole object is
            // serialised again with Gson after its share type changes.
            child.setContent(com.fanzhou.common.JsonHelper.getGson().toJson(info));
            dao.updateContent(child);
            shareDown(dao, owner, unitId, info.getCfid(), shareType);
        }
    }
}
