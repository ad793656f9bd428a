/*
 * Pairs a sort value with a group or a group folder so the sort screen can order them by that
 * value.
 */
package com.elnoren.mobile.note.ui;

/**
 * One slot of the sort screen: a group or a group folder, with the slot's sort value.
 */
class SortItem implements Comparable<SortItem> {
    private final int sort;
    private com.elnoren.mobile.group.Group group;
    private com.elnoren.mobile.group.widget.GroupFolder folder;

    SortItem(Integer sort, com.elnoren.mobile.group.Group group, com.elnoren.mobile.group.widget.GroupFolder folder) {
        // A missing value sorts as 0.
        this.sort = sort == null ? 0 : sort;
        this.group = group;
        this.folder = folder;
    }

    int getSort() {
        return sort;
    }

    com.elnoren.mobile.group.Group getGroup() {
        return group;
    }

    void setGroup(com.elnoren.mobile.group.Group group) {
        this.group = group;
    }

    com.elnoren.mobile.group.widget.GroupFolder getFolder() {
        return folder;
    }

    void setFolder(com.elnoren.mobile.group.widget.GroupFolder folder) {
        this.folder = folder;
    }

    @Override
    public int compareTo(SortItem another) {
        // Ascending by sort; comparing instead of subtracting keeps extreme values from
        // overflowing.
        return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
    }
}
