/*
 * The constructor inflates the card layout once, attaches it at full width and keeps its three
 * views. setAttachment then refills those views from the attachment's user each time the view is
 * reused. onClick opens the profile of whichever user that call stored last, so the user field is
 * the state the two methods share.
 */
package com.elnoren.mobile.main.branch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.fanzhou.util.ImageDisplayUtil;

/**
 * A forwarded personal card (attachment type 20): the person's photo, name and school; a tap
 * opens their profile.
 */
public class ModuleAttachmentView extends ViewAttachment implements View.OnClickListener {
    private final ImageView photoView;
    private final TextView nameView;
    private final TextView schoolView;
    /**
     * Written by setAttachment and read by onClick; it is null when the last attachment was null
     * or had no user.
     */
    private UserForwordInfo user;

    public ModuleAttachmentView(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_attachment_web_page, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        photoView = (ImageView) contentView.findViewById(R.id.ivSubjectIcon);
        nameView = (TextView) contentView.findViewById(R.id.tvSubjectTitle);
        schoolView = (TextView) contentView.findViewById(R.id.tvSubjectAuthor);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean needRegister) {
        user = attachment == null ? null : attachment.getAtt_user();
        if (user == null) {
            contentView.setVisibility(View.GONE);
            // The listener is removed along with the hiding, so a reused view that holds no user
            // cannot be clicked through to onClick.
            contentView.setOnClickListener(null);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        nameView.setText(user.getName());
        schoolView.setText(user.getSchoolname());
        ImageDisplayUtil.displayImage(getContext(), photoView, user.getPic(), R.drawable.icon_user_head_portrait);
        if (needRegister) {
            contentView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses both ids of the user stored by the last setAttachment call.
        LoginNavigator.openUserProfile(getContext(), user.getUid(), user.getPuid());
    }
}
