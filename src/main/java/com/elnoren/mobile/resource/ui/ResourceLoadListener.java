/*
 * Receives folder loads for the fragment. A list that belongs to the logged-in user replaces the
 * fragment's resource list, and the user's system-app resources are prepended. The listener then
 * decides whether talent loading can start: it marks sync done, releases the folder refresh or
 * asks for a sync status check. The nested task sorts its batches into its owner's folder, pinned
 * and unpinned lists.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceSyncManager;
import com.elnoren.mobile.resource.database.SystemAppResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class ResourceLoadListener implements ResourceManager.ChannelListCallback {
    final MyAndFriendsSubDataFragment fragment;

    ResourceLoadListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded(long cfid, final List<Resource> items, UserInfo user) {
        // Cleared first, so a finishing fragment or a result for another user still ends the
        // loading state.
        fragment.loadingFolders = false;
        if (fragment.isFinishing()) {
            // The caller's list is emptied even when the result is dropped.
            items.clear();
            return;
        }
        // Results for any user other than the current one are dropped, so a load started before an
        // account switch cannot overwrite the new user's list.
        if (LoginManager.getInstance(fragment.getActivity()).isSameUser(user)) {
            // Whether the user's own list is empty, before the system apps join it.
            boolean listEmpty;
            synchronized (MyAndFriendsSubDataFragment.class) {
                fragment.resourceList.clear();
                fragment.resourceList.addAll(items);
                listEmpty = fragment.isListEmpty();
                fragment.resourceAdapter.notifyDataSetChanged();
                items.clear();
            }
            SystemAppActivity.ensureSystemApps(fragment.activity, user.getId());
            fragment.friendResources = SystemAppResourceDao.getInstance(fragment.activity)
                    .getResourcesByFolder(user.getId(), "100000009", "-1");

            fragment.resourceList.addAll(0, fragment.friendResources);
            // Exactly four system-app resources hide systemAppItem; any other count, such as 3 or
            // 5, shows it.
            if (fragment.friendResources.size() == 4) {
                fragment.systemAppItem.hide();
            } else {
                fragment.systemAppItem.show();
            }
            fragment.resourceAdapter.notifyDataSetChanged();
            fragment.resourceManager.isResourceLoaded(fragment.activity);
            /*
             * 达人信息尚未加载时检查同步状态
             */
            if (!fragment.loadingTalents) {
                // listEmpty was taken before the system apps were prepended, so a user with no
                // resources of their own is treated as synced.
                if (listEmpty) {
                    ResourceSyncManager.getInstance().setSyncDone(fragment.activity, true);
                }

                if (ResourceSyncManager.getInstance().isSyncDone(fragment.activity)) {
                    // Set before releasing, so later loads skip this block until an account switch
                    // or logout clears the flag.
                    fragment.loadingTalents = true;
                    fragment.releaseFolderRefresh();
                } else {
                    ResourceSyncManager.getInstance().checkSyncStatus(fragment.activity);
                }
            }
        }
    }

    /**
     * 获取本地收藏数据的异步任务回调。 The folder-load listener of ResourceHomeFragment, which stood
     * under this class's name in a second file.
     */
    static class FolderLoadListener extends BaseAsyncTask {

        final ResourceHomeFragment owner;

        FolderLoadListener(ResourceHomeFragment fragment) {
            super();
            this.owner = fragment;
        }

        /**
         * 加载完成后替换列表数据并刷新显示。
         *
         * @param result 一批资源
         */
        @Override
        public void onPostExecute(Object result) {
            if (result != null) {
                // The lists are replaced rather than extended, so repeated loads do not add duplicates;
                // the task hands over one list, which falls into folders, pinned and the rest.
                owner.folders.clear();
                owner.pinnedResources.clear();
                owner.unpinnedResources.clear();
                // Resources with the folder cataid go to folders whatever their topsign; the
                // others split on topsign 1.
                for (Resource resource : (List<Resource>) result) {
                    if ("100000017".equals(resource.getCataid())) {
                        owner.folders.add(resource);
                    } else if (resource.getTopsign() == 1) {
                        owner.pinnedResources.add(resource);
                    } else {
                        owner.unpinnedResources.add(resource);
                    }
                }

                owner.rebuildDisplayList(true);
            }
        }

        /**
         * 收到一批资源时，按分类 ID 放入对应列表并刷新。
         *
         * @param value 一批资源。
         */
        @Override
        public void onUpdateProgress(Object value) {
            // Null or empty batches leave the lists unchanged.
            if (value != null) {
                List<Resource> resources = (List<Resource>) value;
                if (!resources.isEmpty()) {
                    // The first item's cataid decides for the whole batch. A batch led by the
                    // folder cataid replaces folders, and any other batch replaces the pinned
                    // list, leaving the unpinned list untouched.
                    if (resources.get(0).getCataid().equals("100000017")) {
                        owner.folders.clear();
                        owner.folders.addAll(resources);
                    } else {
                        owner.pinnedResources.clear();
                        owner.pinnedResources.addAll(resources);
                    }

                    owner.refreshList();
                }
            }
        }
    }
}
