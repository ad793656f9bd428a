/*
 * Opens the group sort screen on a long press. It passes the folder's groups as both the root list
 * and the full list, an empty folder list and no recommended groups.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.widget.GroupFolder;

import java.util.ArrayList;

class GroupSortLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupFolderFragment fragment;

    GroupSortLongClickListener(GroupFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), GroupListInNoteSortCoverActivity.class);
        Bundle bundle = new Bundle();
        // The same dirGroups list is sent under both "rootDirGroups" and "mGroups".
        bundle.putParcelableArrayList("rootDirGroups", fragment.dirGroups);
        bundle.putParcelableArrayList("mFolders", new ArrayList<GroupFolder>());
        bundle.putParcelableArrayList("recommendGroups", null);
        bundle.putParcelableArrayList("mGroups", fragment.dirGroups);
        intent.putExtras(bundle);
        // Under GROUP_LIST_REQUEST_CODE the fragment reloads the groups when the sort screen returns.
        fragment.getActivity().startActivityForResult(intent, GroupFolderFragment.GROUP_LIST_REQUEST_CODE);
        // Returning true consumes the long press.
        return true;
    }
}
