/*
 * Row click listener for the dynamic list that opens the clicked item's detail screen. Type 2
 * items open the note viewer with the note and notebook ids and names. Type 1 items open the topic
 * screen with a Bundle of topic data. Items of any other type, and null items, do nothing.
 */
package com.elnoren.mobile.group.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

class DynamicItemClickListener implements AdapterView.OnItemClickListener {
    final GroupDynamicFragment owner;

    DynamicItemClickListener(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent, so the position is resolved by whatever adapter the
        // list currently has, including any header offset.
        DynamicDataInfo data = (DynamicDataInfo) parent.getItemAtPosition(position);
        if (data != null) {
            int type = data.getType();
            // Type 2 carries a note, so getNote() is used; type 1 carries a topic, so getTopic()
            // is used below.
            if (type == 2) {
                NoteInfo note = data.getNote();
                Intent intent = new Intent(owner.activity, ShowNoteActivity.class);
                intent.putExtra("noteId", note.getCid());
                // Only an isRecom of exactly 1 counts as recommended; every other value, such as
                // 0, is sent as NOT_RECOM.
                if (data.getIsRecom() == 1) {
                    intent.putExtra(CommonConstants.KEY_IS_RECOM, CommonConstants.RECOM);
                } else {
                    intent.putExtra(CommonConstants.KEY_IS_RECOM, CommonConstants.NOT_RECOM);
                }
                intent.putExtra("notebookCid", note.getNotebookCid());
                intent.putExtra("notebookName", note.getNotebookName());
                owner.startActivity(intent);
            } else if (type == 1) {
                Bundle args = new Bundle();
                args.putParcelable("topic", data.getTopic());
                args.putInt("topicId", data.getTopic().getId());
                // The circle id is turned into a String by concatenation because the topic screen
                // reads groupId as a String.
                args.putString("groupId", data.getTopic().getCircleId() + "");
                args.putString("groupName", data.getTopic().getCircleName());
                args.putInt("from", 5);
                if (data.getIsRecom() == 1) {
                    args.putInt(CommonConstants.KEY_IS_RECOM, CommonConstants.RECOM);
                } else {
                    args.putInt(CommonConstants.KEY_IS_RECOM, CommonConstants.NOT_RECOM);
                }
                // The topic extras go inside a single "args" Bundle, while the note branch puts
                // each value directly on the Intent.
                Intent intent = new Intent(owner.getActivity(), TopicBodyActivity.class);
                intent.putExtra("args", args);
                owner.getActivity().startActivity(intent);
            }
        }
    }
}
