/*
 * Opens the detail screen for a tapped list row. Type 2 rows open ShowNoteActivity with the note's
 * ids as extras. Type 1 rows open TopicBodyActivity with a Bundle under the args extra. Null items
 * and other types are ignored. Both paths tag the launch with the recommend or normal source,
 * depending on getIsRecom.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.note.NoteInfo;

class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDynamicFragment owner;

    NoteItemClickListener(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
        Object obj = adapterView.getItemAtPosition(position);
        if (obj != null) {
            // The adapter is expected to hold only DynamicDataInfo items; anything else fails this
            // cast.
            DynamicDataInfo dynamicInfo = (DynamicDataInfo) obj;
            if (dynamicInfo.getType() == 2) {
                NoteInfo noteInfo = dynamicInfo.getNote();
                Intent intent = new Intent(owner.context, ShowNoteActivity.class);
                intent.putExtra("noteId", noteInfo.getCid());
                if (dynamicInfo.getIsRecom() == 1) {
                    intent.putExtra(CommonConstants.SOURCE_KEY, CommonConstants.SOURCE_RECOMMEND);
                } else {
                    intent.putExtra(CommonConstants.SOURCE_KEY, CommonConstants.SOURCE_NORMAL);
                }
                intent.putExtra("createrId", noteInfo.getCreaterId());
                intent.putExtra("notebookCid", noteInfo.getNotebookCid());
                if (TextUtils.isEmpty(noteInfo.getNotebookName())) {
                    // A missing or empty notebook name is replaced by a fixed default on the
                    // NoteInfo itself, so the change stays on that object after the launch.
                    noteInfo.setNotebookName("根目录");
                }
                intent.putExtra("notebookName", noteInfo.getNotebookName());
                owner.startActivity(intent);
            } else if (dynamicInfo.getType() == 1) {
                Bundle args = new Bundle();
                args.putParcelable("topic", dynamicInfo.getTopic());
                args.putInt("topicId", dynamicInfo.getTopic().getId());
                // The numeric circle id is concatenated into a String for the groupId entry.
                args.putString("groupId", dynamicInfo.getTopic().getCircleId() + "");
                args.putString("groupName", dynamicInfo.getTopic().getCircleName());
                args.putInt("from", 5);
                if (dynamicInfo.getIsRecom() == 1) {
                    args.putInt(CommonConstants.SOURCE_KEY, CommonConstants.SOURCE_RECOMMEND);
                } else {
                    args.putInt(CommonConstants.SOURCE_KEY, CommonConstants.SOURCE_NORMAL);
                }

                // This path starts the activity through owner.context, while the note path calls
                // the fragment's own startActivity.
                Intent intent = new Intent(owner.context, TopicBodyActivity.class);
                intent.putExtra("args", args);
                owner.context.startActivity(intent);
            }
        }
    }
}
