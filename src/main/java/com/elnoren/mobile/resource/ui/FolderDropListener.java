/*
 * Drop handler for the sort list: it moves the dragged entry within the fragment's folders list,
 * marks the fragment as changed and redraws.
 */
package com.elnoren.mobile.resource.ui;

import com.mobeta.android.dslv.DragSortListView;

/**
 * 重排收藏顺序列表的项被拖动时的回调方法实现。
 * {@link com.elnoren.mobile.resource.ui.FolderSortFragment#onActivityCreated}
 */
class FolderDropListener implements DragSortListView.DropListener {

    final FolderSortFragment fragment;

    FolderDropListener(FolderSortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void drop(int from, int to) {
        if (from != to) {
            fragment.changed = true;
            // Remove-then-insert moves one item: dragging from 0 to 2 in [A, B, C] gives [B, C],
            // then [B, C, A].
            fragment.folders.add(to, fragment.folders.remove(from));
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
