/*
 * setAttachment copies the attachment's resource fields into a fresh Resource, titles the view
 * with titleOf, and sets a click that hands that same Resource to ResourceOpener. titleOf asks
 * ResourceUtils.parseContent for the content object and takes the name-like field of whichever
 * known class it is, falling back to the category name.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.StringUtils;

/**
 * Shows a resource attachment (type 22): the resource's title and category; a tap opens it as
 * the shelf does.
 */
public class ResourceAttachmentView extends ViewAttachment {
    private TextView titleView;
    private TextView infoView;

    public ResourceAttachmentView(Context context) {
        super(context);
        initLayout(context);
    }

    public ResourceAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflated with no parent, so the layout params are given explicitly in addView; the
        // subject title and author views carry the resource title and category name.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_attachment_web_page, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) contentView.findViewById(R.id.tvSubjectTitle);
        infoView = (TextView) contentView.findViewById(R.id.tvSubjectAuthor);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean hasEvent) {
        // A missing resource hides the layout and clears the click listener, so no listener set by
        // an earlier call stays active on the hidden view.
        if (attachment == null || attachment.getAtt_resource() == null) {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            return;
        }
        AttResource att = attachment.getAtt_resource();
        // Only category, name, key and content are copied; the other fields of this Resource keep
        // their defaults.
        final Resource resource = new Resource();
        resource.setCataid(att.getCataid());
        resource.setCataName(att.getCataName());
        resource.setKey(att.getKey());
        resource.setContent(att.getContent());
        contentView.setVisibility(View.VISIBLE);
        titleView.setText(titleOf(resource));
        infoView.setText(StringUtils.isEmpty(att.getCataName()) ? "" : att.getCataName());
        // The listener is only set when hasEvent is true and the context is an Activity, the type
        // ResourceOpener is built with.
        if (hasEvent && getContext() instanceof Activity) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final resource is captured, so a tap opens the copy built in this call.
                    new ResourceOpener((Activity) getContext()).openResourceDefault(resource);
                }
            });
        }
    }

    /**
     * The first matching instanceof decides the title; null content or content of any other class
     * falls through to the category name, which may itself be null.
     */
    static String titleOf(Resource resource) {
        Object content = ResourceUtils.parseContent(resource);
        if (content instanceof AppInfo) {
            return ((AppInfo) content).getName();
        } else if (content instanceof Course) {
            return ((Course) content).name;
        } else if (content instanceof Clazz) {
            // A class shows the name of its course when it carries one, else its own name.
            return ((Clazz) content).course == null ? ((Clazz) content).name : ((Clazz) content).course.name;
        } else if (content instanceof RssChannelInfo) {
            return ((RssChannelInfo) content).getChannel();
        } else if (content instanceof FolderInfo) {
            return ((FolderInfo) content).getFolderName();
        } else if (content instanceof ResWeb) {
            return ((ResWeb) content).getResTitle();
        } else if (content instanceof ResVideo) {
            return ((ResVideo) content).getTitle();
        } else if (content instanceof Region) {
            return ((Region) content).getName();
        } else if (content instanceof YunPan) {
            return ((YunPan) content).getName();
        } else if (content instanceof ResTopic) {
            return ((ResTopic) content).getTitle();
        } else if (content instanceof ResNote) {
            return ((ResNote) content).getTitle();
        }
        return resource.getCataName();
    }
}
