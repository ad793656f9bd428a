/*
 * Plain holder for one folder node: the folder's resource, its FolderInfo, an item count and the
 * child Folder nodes, so a tree is built by nesting entries in subList.
 */
package com.elnoren.mobile.resource;

import java.util.ArrayList;

/**
 * A node of the shelf's folder tree: the folder's resource and content, how many items it holds
 * and the folders inside it.
 */
public class Folder {
    private Resource resource;
    private FolderInfo folderInfo;
    private int resourceCount;
    /**
     * Null until set; a leaf can have either a null or an empty list, so readers should check for
     * both.
     */
    private ArrayList<Folder> subList;

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public ArrayList<Folder> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<Folder> subList) {
        this.subList = subList;
    }
}
