/*
 * Handles the result of a folder delete request. The fragment's transparent loading overlay is
 * shown while the request runs. On status 1 the folder is removed from the fragment's in-memory
 * folder list and from the local TopicFolderDao store of the logged-in user. Any other status
 * shows the result message as a toast.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.group.dao.TopicFolderDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

import java.util.Iterator;

class FolderDeleteCallback implements TopicManager.FolderCallback {
    final TopicListFragment fragment;

    FolderDeleteCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.FolderCallback
    public void onLoadStart(TopicFolder f) {
        this.fragment.loadingTransparentView.setVisibility(View.VISIBLE);
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.FolderCallback
    public void onLoadComplete(TopicFolder f, Result r) {
        // If the fragment is inactive, the method stops here: the overlay is left as it is, and
        // neither the list nor the local store is touched.
        if (this.fragment.isInactive()) {
            return;
        }
        this.fragment.loadingTransparentView.setVisibility(View.GONE);
        if (r.getStatus() == 1) {
            Iterator<TopicFolder> it = this.fragment.folders.iterator();
            while (true) {
                if (it.hasNext()) {
                    TopicFolder folder = it.next();
                    // Ids are compared by value, and only the first folder with a matching id is
                    // removed; the adapter is refreshed only when a match was found.
                    if (f.getId() != folder.getId()) {
                        continue;
                    } else {
                        it.remove();
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                } else {
                    break;
                }
            }
            UserInfo userInfo = LoginManager.getInstance(this.fragment.getActivity()).getUserInfo();
            TopicFolderDao dao = TopicFolderDao.getInstance(this.fragment.getActivity(), userInfo.getId());
            // The local record is keyed by the id as a string, so id 42 becomes "42". This runs
            // even when no matching folder was in the list.
            dao.deleteFolder(f.getId() + "");
            return;
        }
        ToastUtils.showText(this.fragment.getActivity(), r.getMessage());
    }
}
