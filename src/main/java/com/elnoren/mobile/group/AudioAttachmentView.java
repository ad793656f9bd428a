/*
 * Lays out a vertical card with a fixed tag line over a name line inside contentView.
 * setAttachment fills the name from the attachment's group info, shows or hides the card, and
 * wires the tap to GroupDetailLauncher.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;

/**
 * Attachment card for a forwarded group (type 7): the group's name; a tap opens the group.
 */
public class AudioAttachmentView extends ViewAttachment {

    private final TextView nameView;

    public AudioAttachmentView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 12 density-independent pixels turned into pixels, e.g. 24 px at density 2.0
        // and 36 at 3.0, truncated by the int cast.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView tagView = new TextView(context);
        tagView.setText("小组");
        nameView = new TextView(context);
        layout.addView(tagView);
        layout.addView(nameView);
        contentView = layout;
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAttachment(Attachment attachment, boolean open) {
        final AttGroupInfo group = attachment == null ? null : attachment.getAtt_group();
        if (group == null) {
            contentView.setVisibility(View.GONE);
            // The listener is dropped too, so a reused view no longer opens the group it showed
            // before.
            contentView.setOnClickListener(null);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        nameView.setText(group.getName());
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id field is preferred, and groupId is used only when id is null.
                String id = group.getId() != null ? group.getId() : group.getGroupId();
                GroupDetailLauncher.launch(getContext(), id, group.getBbsId(), group.getName());
            }
        });
    }
}
