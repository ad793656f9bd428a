/*
 * A long press on any row, at any position, opens the sort screen with the shown groups, folders,
 * joined groups and all groups, and consumes the press.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class SortCoverLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupListInNoteFragment fragment;

    SortCoverLongClickListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                   long id) {
        Intent intent = new Intent(
                fragment.getActivity(),
                GroupListInNoteSortCoverActivity.class
        );
        Bundle b = new Bundle();
        b.putParcelableArrayList("rootDirGroups",
                fragment.shownGroups);
        b.putParcelableArrayList("mFolders",
                fragment.folders);
        b.putParcelableArrayList("recommendGroups",
                fragment.joinedGroups);
        b.putParcelableArrayList("mGroups",
                fragment.allGroups);
        intent.putExtras(b);
        // Uses the same bundle and request code 0xff05 as the menu's sort entry. Launching from
        // the activity sends the result to the activity rather than to the fragment.
        fragment.getActivity().startActivityForResult(intent, 0xff05);
        return true;
    }
}
