/*
 * Shows a shared web link as a card with an icon, title and content text, and opens it in the
 * in-app web viewer on tap. The icon URL is rewritten to a thumbnail sized from 68 dp, keeping the
 * aspect ratio given by the link's rw/rh query parameters. applySkin restyles the card from the
 * current skin.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

public class WebPageAttachmentView extends ViewAttachment {
    private Context context;
    private LayoutInflater inflater;
    private RelativeLayout subjectLayout;
    private CircleImageView iconView;
    private TextView titleView;
    private TextView authorView;
    private View container;

    public WebPageAttachmentView(Context context) {
        super(context);
        initLayout(context);
    }

    public WebPageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    protected void initLayout(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_attachment_web_page, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
        findViews(contentView);
    }

    private void findViews(View contentView) {
        subjectLayout = (RelativeLayout) contentView.findViewById(R.id.rlSubject);
        iconView = (CircleImageView) contentView.findViewById(R.id.ivSubjectIcon);
        titleView = (TextView) contentView.findViewById(R.id.tvSubjectTitle);
        authorView = (TextView) contentView.findViewById(R.id.tvSubjectAuthor);
        container = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean needRegister) {
        // Only attachment type 25 with a non-null web payload is shown; otherwise the card is
        // hidden and its listeners cleared.
        if (attachment != null && attachment.getAttachmentType() == 25 && attachment.getAtt_web() != null) {
            final AttWebPage attWebPage = attachment.getAtt_web();
            contentView.setVisibility(View.VISIBLE);
            subjectLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            // The ic_web_link drawable is passed as the fallback image for the logo.
            ImageDisplayUtil.displayImage(context, iconView, getThumbnailUrl(attWebPage.getLogo()), R.drawable.ic_web_link);
            titleView.setText(attWebPage.getTitle());
            authorView.setText(attWebPage.getContent());

            // Unlike the voice view, both the click and long-click handlers depend on
            // needRegister, so an unregistered card ignores taps.
            if (needRegister) {
                contentView.setOnClickListener(new WebPageClickListener(this, attWebPage));
                contentView.setOnLongClickListener(new WebPageLongClickListener(this));
            }
        } else {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
        }
    }

    public void applySkin() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        authorView.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
    }

    /**
     * Returns a blank URL unchanged. Otherwise the width is 68 dp converted to pixels, and the
     * height is scaled by the rh/rw ratio, or made equal to the width when either value is missing
     * or zero. For example, at 204 px with rw=400 and rh=300, the height is 300*204/400 = 153.
     */
    private String getThumbnailUrl(String url) {
        if (!StringUtils.isBlank(url)) {
            int size = DensityUtils.dp2px(context, 68.0F);
            int rw = 0;
            int rh = 0;

            // A parse failure is caught and logged. Any value already parsed is kept, and a zero
            // in either one falls back to a square thumbnail.
            try {
                String sw = HttpRequestUtils.getQueryParameter(url, "rw");
                if (!StringUtils.isBlank(sw)) {
                    rw = Integer.parseInt(sw);
                }

                String sh = HttpRequestUtils.getQueryParameter(url, "rh");
                if (!StringUtils.isBlank(sh)) {
                    rh = Integer.parseInt(sh);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rw != 0 && rh != 0) {
                // The integer product is divided before rounding, so the fraction is already
                // truncated.
                rh = Math.round(rh * size / rw);
            } else {
                rh = size;
            }

            String coverUrl = ImageDisplayUtil.buildImageUrl(url, size, rh, 1);

            return coverUrl;
        }

        return url;
    }

    /**
     * Repeated fast taps and null pages are ignored; otherwise the page's URL and title are passed
     * in a WebViewerParams extra named webViewerParams.
     */
    void openWebPage(AttWebPage webPage) {
        if (!ClickUtils.isFastClick()) {
            if (webPage != null) {
                WebViewerParams params = new WebViewerParams();
                params.setUrl(webPage.getUrl());
                params.setTitle(webPage.getTitle());
                params.setShowCloseBtnOnForwardPage(1);
                Intent intent = new Intent(context, WebAppCommonViewer.class);
                intent.putExtra("webViewerParams", params);
                context.startActivity(intent);
            }
        }
    }
}
