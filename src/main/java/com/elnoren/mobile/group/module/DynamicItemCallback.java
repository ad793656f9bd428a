/*
 * Item event listener that connects row events from the dynamic list to GroupDynamicFragment
 * actions. It keeps no state of its own and forwards each callback straight to one owner method.
 * For example, a long press praises the item, a share opens friend validation with the flag true,
 * a report removes the item, and a delete asks for confirmation first.
 */
package com.elnoren.mobile.group.module;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;

class DynamicItemCallback extends NoteEventListener {
    final GroupDynamicFragment owner;

    DynamicItemCallback(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageDeleted(NoteImage image) {
        // Deletes the stored note data by the image's code, not by an image-specific id.
        owner.noteDataManager.deleteById(image.getCode());
    }

    @Override
    public void onNoteSelected(NoteInfo note) {
        owner.loadNoteDetail(note);
    }

    @Override
    public void onTitleChanged(String topicBody, String noteTitle) {
        owner.openShareNoteList(topicBody, noteTitle);
    }

    @Override
    public void onDynamicSelected(DynamicDataInfo dynamicInfo) {
        owner.openDynamicDetail(dynamicInfo);
    }

    @Override
    public void onDynamicLongPressed(DynamicDataInfo dynamicInfo) {
        // A long press on a dynamic is handled as a praise, not as a context menu.
        owner.praiseDynamic(dynamicInfo);
    }

    @Override
    public void onDynamicShared(DynamicDataInfo dynamicInfo) {
        // The second argument is always true on this path.
        owner.openValidateFriend(dynamicInfo, true);
    }

    @Override
    public void onDynamicCommented(DynamicDataInfo dynamicInfo) {
        owner.openLastReply(dynamicInfo);
    }

    @Override
    public void onDynamicReported(DynamicDataInfo dynamicInfo) {
        // 本地移除
        owner.removeDynamic(dynamicInfo);
    }

    @Override
    public void onDynamicDeleted(DynamicDataInfo dynamicInfo) {
        // Only shows the confirmation dialog; the actual close happens later in
        // DeleteDynamicListener if the user confirms.
        owner.showDeleteDialog(dynamicInfo);
    }

    @Override
    public void onDynamicFollowed(DynamicDataInfo dynamicInfo) {
        owner.openGroupOrNotebook(dynamicInfo);
    }
}
