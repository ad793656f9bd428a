/*
 * Renders a region attachment as a card showing its name, creator and logo. When the card is open,
 * a tap launches the region's app URL in the web viewer. Both constructors run initView, which
 * inflates the layout and binds the child views. setAttachment then fills the card and installs
 * RegionClickListener and RegionLongClickListener. The click listener calls back into openRegion.
 * The long-click listener forwards to the inherited onContentLongClickListener. Skin colours are
 * applied only when init() is called, after construction.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.main.SkinManager;
import com.android.common.utils.ClickUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.widget.CircleImageView;

public class AttachmentRegionView extends ViewAttachment {

    private LayoutInflater inflater;
    private Context context;

    private CircleImageView icon;
    private TextView title;
    private TextView author;
    private View container;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public AttachmentRegionView(Context context) {
        super(context);
        initView(context);
    }

    public AttachmentRegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent and then added with match-parent width and
        // wrap-content height, so its own root layout params are replaced. contentView is the
        // inherited field that setAttachment later shows, hides and wires.
        contentView = inflater.inflate(R.layout.view_attachment_region, null);
        addView(contentView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        icon = (CircleImageView) contentView.findViewById(R.id.ivIcon);
        title = (TextView) contentView.findViewById(R.id.tvTitle);
        author = (TextView) contentView.findViewById(R.id.tvAuthor);
        container = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean open) {
        // A null attachment hides the card and removes any listeners left from an earlier
        // attachment. This stops a reused view from opening stale data.
        if(attachment==null){
            contentView.setVisibility(GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
            return;
        }
        contentView.setVisibility(VISIBLE);
        Region region = attachment.getAtt_region();
        title.setText(region.getName());
        author.setText(region.getCreatorName());
        ImageDisplayUtil.displayImage(context, icon, region.getAppLogo(), android.R.color.transparent, R.drawable.ic_default_image);
        // With open false the listeners are cleared.
        if (open) {
            contentView.setOnClickListener(new RegionClickListener(this, region));
            contentView.setOnLongClickListener(new RegionLongClickListener(this));
        } else {
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
        }
    }

    /**
     * Applies the skin's border background and text colours. setAttachment never calls it, so the
     * owner must call it after construction for skinning to take effect.
     */
    public void init() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(context,
                R.drawable.bg_circle_border_ff0099ff));
        title.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        author.setTextColor(SkinManager.getSkinColor(context, R.color.CommentTextColor2));
    }

    void openRegion(Region region) {
        // Returns early when ClickUtils.isFastClick reports true, so a tap it treats as too quick
        // opens nothing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The viewer receives the region's app URL and name, its toolbar type as the client-tool
        // setting, and 1 for the close button on forward pages. All of these travel as one extra
        // under the key "webViewerParams".
        WebViewerParams params = new WebViewerParams();
        params.setUrl(region.getAppUrl());
        params.setTitle(region.getName());
        params.setUseClientTool(region.getToolbarType());
        params.setShowCloseBtnOnForwardPage(1);
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }


}
