/*
 * Renders an attachment of type 18 in the web-page attachment layout, filling an icon, the file
 * name and a line of size and owner. When events are enabled, a tap opens CloudFileDetailActivity
 * for the file.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.clouddisk.ui.CloudFileDetailActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

/**
 * Shows a cloud-disk file attachment (type 18): its icon, name, size and owner; a tap opens the
 * file's detail screen.
 */
public class CloudDiskAttachmentView extends ViewAttachment {
    private ImageView iconView;
    private TextView titleView;
    private TextView infoView;

    public CloudDiskAttachmentView(Context context) {
        super(context);
        initLayout(context);
    }

    public CloudDiskAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // contentView is the inherited field; the inflated layout is view_attachment_web_page, so
        // its ids carry subject names.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_attachment_web_page, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        iconView = (ImageView) contentView.findViewById(R.id.ivSubjectIcon);
        titleView = (TextView) contentView.findViewById(R.id.tvSubjectTitle);
        infoView = (TextView) contentView.findViewById(R.id.tvSubjectAuthor);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean hasEvent) {
        // Any other attachment hides the content and drops its click listener, so a reused view
        // does not keep a stale one.
        if (attachment == null || attachment.getAttachmentType() != 18 || attachment.getAtt_clouddisk() == null) {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            return;
        }
        final AttCloudDiskFile file = attachment.getAtt_clouddisk();
        contentView.setVisibility(View.VISIBLE);
        iconView.setImageResource(CloudDiskParser.getIconResource(getContext(), file));
        titleView.setText(file.getName());
        StringBuilder info = new StringBuilder();
        try {
            if (!StringUtils.isEmpty(file.getSize())) {
                // The size is text; a value that is not a number is logged and left out. Example:
                // size "2048" with an author gives formatSize(2048.0), then two spaces, then the
                // author.
                info.append(FileTypeUtils.formatSize(Double.parseDouble(file.getSize())));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(file.getAuthor())) {
            // The two-space separator is added only when a size was written first; with no size,
            // the author stands alone.
            info.append(info.length() == 0 ? "" : "  ").append(file.getAuthor());
        }
        infoView.setText(info.toString());
        if (hasEvent) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(file);
                }
            });
        }
    }

    /**
     * Packs the file for the detail screen under one args bundle: the parcelable file, flags
     * marking it as opened from a card and not from the user's own disk, the owner's name and uid,
     * and a JSON copy of the file info built by CloudDiskParser.toFileInfo and Gson.
     */
    final void openFile(CloudDiskFile file) {
        Intent intent = new Intent(getContext(), CloudFileDetailActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("cloudFile", file);
        args.putBoolean("fromMy", false);
        args.putBoolean("fromCard", true);
        args.putString("author", file.getAuthor());
        args.putString("uid", file.getAuthorUID());
        args.putString("infoJsonStr", JsonHelper.getGson().toJson(CloudDiskParser.toFileInfo(file)));
        intent.putExtra("args", args);
        getContext().startActivity(intent);
    }
}
