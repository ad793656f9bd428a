/*
 * Maps each popup menu entry to a fragment action. The creation entries start a screen or open the
 * group list, and join goes through the host when one is set. Reorder starts editing with no
 * folder, and sorting opens the sort screen with the current lists.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.attention.ui.AttentionListFragment;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.note.widget.NoteMenuPopup;

class NoteMenuListener implements NoteMenuPopup.NoteMenuCallback {
    final GroupListInNoteFragment fragment;

    NoteMenuListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateFolder() {
        Intent itemIntent = new Intent(fragment.getActivity(), CreateNewGroupActivity.class);
        fragment.startActivity(itemIntent);
    }

    @Override
    public void onCreateGroup() {
        fragment.openGroupList();
    }

    @Override
    public void onJoinGroup() {
        if (fragment.fragmentHost != null) {
            AttentionListFragment attentionListFragment = AttentionListFragment.newInstance(true);
            fragment.fragmentHost.showFragment(attentionListFragment);
        }
    }

    @Override
    public void onReorder() {
        // Reorder reuses folder editing, passing a null folder.
        fragment.editFolder(
                null
        );
    }

    @Override
    public void onMyTopics() {
        fragment.openMyTopics();
    }

    @Override
    public void onSortGroups() {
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
        // This is started from the activity, not the fragment, so the sort result with code 0xff05
        // reaches the activity's onActivityResult. Each of the four lists travels under its own
        // key.
        fragment.getActivity().startActivityForResult(intent, 0xff05);
    }
}
