/*
 * Adapter between NoteEventListener events and the fragment: each override forwards its argument
 * to one owner method, so the event-to-action mapping lives entirely here. Image deletion goes
 * straight to the owner's noteDao by image code, and the pinned event is the only override that
 * branches.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteEventListener;
import com.fanzhou.util.StringUtils;

class NoteActionCallback extends NoteEventListener {
    final ShareDynamicFragment owner;

    NoteActionCallback(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageDeleted(NoteImage image) {
        // Removes the stored record keyed by the image's code; no other owner state is touched.
        owner.noteDao.deleteById(image.getCode());
    }

    @Override
    public void onNoteSelected(NoteInfo note) {
        owner.loadNoteDetail(note);
    }

    @Override
    public void onTitleChanged(String type, String title) {
        owner.openShareNoteList(type, title);
    }

    @Override
    public void onDynamicSelected(DynamicDataInfo dynamic) {
        owner.togglePraise(dynamic);
    }

    @Override
    public void onDynamicLongPressed(DynamicDataInfo dynamic) {
        owner.openOrigin(dynamic);
    }

    @Override
    public void onDynamicShared(DynamicDataInfo dynamic) {
        owner.setCircleAttention(dynamic, true);
    }

    @Override
    public void onDynamicLiked(DynamicDataInfo dynamic) {
        owner.toggleFocus(dynamic);
    }

    @Override
    public void onDynamicCommented(DynamicDataInfo dynamic) {
        owner.openDetail(dynamic);
    }

    @Override
    public void onDynamicReported(DynamicDataInfo dynamic) {
        owner.openReply(dynamic);
    }

    @Override
    public void onDynamicDeleted(DynamicDataInfo dynamic) {
        owner.confirmDelete(dynamic);
    }

    @Override
    public void onDynamicFollowed(DynamicDataInfo dynamic) {
        owner.confirmShield(dynamic);
    }

    @Override
    public void onDynamicViewClick(DynamicDataInfo dynamic, View source) {
        // This is the only event that also passes the source view on to the owner.
        owner.showItemPopup(dynamic, source);
    }

    @Override
    public void onDynamicHidden(DynamicDataInfo dynamic) {
        owner.openItem(dynamic);
    }

    @Override
    public void onDynamicPinned(DynamicDataInfo dynamic) {
        // A note whose notebook cid is blank opens the friend groups; otherwise the notebook is
        // opened by that cid through NoteListFragment.
        String cid = dynamic.getNote().getNotebookCid();
        if (StringUtils.isBlank(cid)) {
            owner.openFriendGroups();
        } else {
            NoteListFragment.openNoteBookById(owner.context, cid);
        }
    }
}
