/*
 * Loads the album's folders from the fragment's dao, merges every folder's images into albumImages
 * and passes them to initImageList. It then sets the shared currentFolderIndex and posts
 * ClearLoadingRunnable to the fragment's handler.
 */
package com.elnoren.mobile.group.ui;

import java.util.ArrayList;

class GroupLoadTask implements Runnable {
    final AlbumFragment host;

    GroupLoadTask(AlbumFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        //load folders
        host.folders = host.dao.getFolders(false);
        // A null result becomes an empty list, so the loop and size() below still run; with no
        // folders albumImages is left as it was and the index becomes 0.
        if (host.folders == null) {
            host.folders = new ArrayList<>();
        }
        for (int i = 0; i < host.folders.size(); i++) {
            host.albumImages.addAll(host.folders.get(i).getImages());
        }
        host.initImageList(host.albumImages);
        // Gets the folder count, one past the last folder index: three folders give 3.
        AlbumFragment.currentFolderIndex = host.folders.size();
        host.handler.post(new ClearLoadingRunnable(this));
    }
}
