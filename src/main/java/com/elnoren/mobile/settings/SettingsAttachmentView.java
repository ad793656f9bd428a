/*
 * Renders an attachment's app download entry as a card in a message. The constructor inflates the
 * card once and keeps its title and line views. setAttachment fills them from the attachment's
 * getAtt_appdownload() value, or hides the card when there is none. onClick opens the entry's
 * download URL in WebAppViewerActivity.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Shows a forwarded app download page (attachment type 24) as a card with its title and line, and
 * opens the page when tapped.
 */
public class SettingsAttachmentView extends ViewAttachment implements View.OnClickListener {

    private final TextView titleView;
    private final TextView descriptionView;
    private AppDownLoadObj app;

    public SettingsAttachmentView(Context context) {
        super(context);
        // Inflated with a null parent, then added with an explicit match-parent width and
        // wrap-content height.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_attachment_web_page, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((ImageView) contentView.findViewById(R.id.ivSubjectIcon)).setImageResource(R.drawable.art_ivlogo);
        titleView = (TextView) contentView.findViewById(R.id.tvSubjectTitle);
        descriptionView = (TextView) contentView.findViewById(R.id.tvSubjectAuthor);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean needRegister) {
        // A null attachment and one without an app download entry are treated alike: the card is
        // hidden and stops listening for taps.
        app = attachment == null ? null : attachment.getAtt_appdownload();
        if (app == null) {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        titleView.setText(app.getAppTitle());
        descriptionView.setText(app.getDescription());
        // Taps are wired only when needRegister is true, so the card can be shown without opening
        // anything.
        if (needRegister) {
            contentView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the app fields stored by the last setAttachment; the listener is set only after app
        // was found non-null.
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(app.getDownloadUrl());
        params.setTitle(app.getAppTitle());
        Intent intent = new Intent(getContext(), WebAppViewerActivity.class);
        // The parameters travel to the viewer under the key "webViewerParams".
        intent.putExtra("webViewerParams", params);
        getContext().startActivity(intent);
    }
}
