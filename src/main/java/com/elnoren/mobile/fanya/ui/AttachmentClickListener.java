/*
 * Click handler fixed to one row position and one attachment; on click it looks up the mission
 * group at that position in the owner's missionList and passes it, with the attachment, to the
 * owner's listener, if one is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

final class AttachmentClickListener implements View.OnClickListener {
    private final MissionExpandableAdapter owner;
    private final int position;
    private final Attachment attachment;

    AttachmentClickListener(MissionExpandableAdapter owner, int position, Attachment attachment) {
        this.owner = owner;
        this.position = position;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onGroupAction(owner.missionList.get(position).getMissionGroup(), attachment);
        }
    }
}
