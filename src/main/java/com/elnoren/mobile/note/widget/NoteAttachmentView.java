/*
 * Renders a note attachment (type 2) as a card with an optional thumbnail, title, text, creator
 * name and a fallback tag. setAttachment decides each part's visibility from the note's fields,
 * and only then derives the tag's visibility from the other three. buildThumbnailUrl turns the
 * first image URL into a sized thumbnail URL. init applies skin colours and works only after the
 * constructor has bound the child views. Taps open the note through NoteClickListener and long
 * presses go to onContentLongClickListener, but only when setAttachment gets hasEvent true.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.AttNote;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteAttachmentView
        extends ViewAttachment {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    private View containerView;
    private ImageView thumbnail;
    private TextView titleView;
    private TextView contentView3;
    private TextView groupView;
    private TextView tagView;//标签

    public NoteAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public NoteAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's own root parameters are dropped; the
        // MATCH_PARENT/WRAP_CONTENT params below supply them.
        this.contentView = inflater.inflate(R.layout.view_attachment_note, null);
        this.contentView.setMinimumHeight(DensityUtils.dpToPx(this.context, 70.0F));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.contentView, lp);

        // Must follow inflation, since the child views are looked up inside contentView.
        bindViews(this.contentView);
    }

    private void bindViews(View contentView) {
        thumbnail = (ImageView) contentView.findViewById(R.id.ivImage);
        titleView = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);
        contentView3 = (TextView) contentView.findViewById(com.fanzhou.core.R.id.tvContent);
        groupView = (TextView) contentView.findViewById(R.id.tvGroup);
        tagView = (TextView) contentView.findViewById(R.id.tv_tag);
        containerView = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean hasEvent) {
        // Only type 2 with a note payload is shown; null or any other input falls to the branch
        // that hides the card and clears its listeners.
        if (attachment != null && attachment.getAttachmentType() == 2 && attachment.getAtt_note() != null) {
            AttNote note = attachment.getAtt_note();
            this.contentView.setVisibility(View.VISIBLE);

            // Null when the note has no images, and empty when the first image URL is empty; both
            // hide the thumbnail.
            String buffer = buildThumbnailUrl(note);
            if (StringUtils.isEmpty(buffer)) {
                thumbnail.setVisibility(View.GONE);
            } else {
                ImageDisplayUtil.display(context, thumbnail, buffer, android.R.color.transparent,
                        R.drawable.ic_default_image);
                thumbnail.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isEmpty(note.getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(note.getTitle());
                titleView.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isEmpty(note.getContentTxt())) {
                contentView3.setVisibility(View.GONE);
            } else {
                contentView3.setText(note.getContentTxt());
                contentView3.setVisibility(View.VISIBLE);
            }
            // 只有图片的笔记显示“图片”作为标题
            if (((note.getImages() != null) && (!note.getImages().isEmpty()))
                    && (StringUtils.isEmpty(note.getTitle())) && StringUtils.isEmpty(note.getContentTxt())) {
                titleView.setText("图片");
                titleView.setVisibility(View.VISIBLE);
            }


            groupView.setText(note.getCreatorName());
            groupView.setVisibility(View.VISIBLE);

            // Runs after every other visibility decision, including the image-only title above.
            // The tag shows only when thumbnail, title and text are all hidden, e.g. a note with
            // no images and an empty title and content.
            if (thumbnail.getVisibility() == View.GONE && titleView.getVisibility() == View.GONE && contentView3.getVisibility() == View.GONE) {
                tagView.setText("笔记");
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            // With hasEvent false no listeners are installed here.
            if (hasEvent) {
                this.contentView.setOnClickListener(new NoteClickListener(this, note));
                this.contentView.setOnLongClickListener(new NoteLongClickListener(this));
            }
        } else {
            // Clearing the listeners stops the hidden card from keeping handlers bound to an
            // earlier note.
            this.contentView.setVisibility(View.GONE);
            this.contentView.setOnClickListener(null);
            this.contentView.setOnLongClickListener(null);
            groupView.setOnClickListener(null);
            groupView.setOnLongClickListener(null);
        }
    }

    /**
     * Skin colours only; call after construction, because it uses the views bound in bindViews.
     */
    public void init() {
        containerView.setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        contentView3.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
    }

    /**
     * Returns null when there are no images. Otherwise it returns the first image URL, with its
     * size rewritten when it contains "origin" or "star3", and unchanged when it contains neither
     * or is empty.
     */
    private String buildThumbnailUrl(AttNote note) {
        String result = null;
        int imageWidth;
        int imageHeight;
        String size = "rw";
        String size2 = "rh";
        // The thumbnail width is fixed at 68dp converted to pixels; the height follows the source
        // image's aspect ratio.
        int width = DensityUtils.dpToPx(context, 68.0F);
        if (note.getImages() != null && !note.getImages().isEmpty()) {
            result = note.getImages().get(0);
            if (!StringUtils.isEmpty(result)) {
                String width2 = "";
                String height2 = "";
                imageWidth = 0;
                imageHeight = 0;
                // The rw and rh query parameters give the source size. A missing value or a parse
                // failure leaves that dimension at 0.
                try {
                    width2 = HttpRequestUtils.getQueryParam(result, size);
                    if (!StringUtils.isEmpty(width2)) {
                        imageWidth = Integer.parseInt(width2);
                    }

                    height2 = HttpRequestUtils.getQueryParam(result, size2);
                    if (!StringUtils.isEmpty(height2)) {
                        imageHeight = Integer.parseInt(height2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int thumbnailHeight;
                // Any unknown dimension gives a square thumbnail. Example: width 136px with rw=400
                // and rh=300 gives 136*300/400 = 102, so the size string becomes 136_102Q50.
                if (imageWidth == 0 || imageHeight == 0) {
                    thumbnailHeight = width;
                } else {
                    thumbnailHeight = Math.round(width * imageHeight / imageWidth);
                }
                if (result.contains("origin")) {
                    // String.replace swaps every occurrence of "origin", not just the first.
                    result = result.replace("origin", width + "_" + thumbnailHeight + "Q50");
                } else if (result.contains("star3")) {
                    // Only the first size segment such as 200_300 is replaced; each number needs
                    // at least two digits and no leading zero.
                    Pattern pattern =
                            Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*");
                    Matcher matcher = pattern.matcher(result);
                    result = matcher.replaceFirst(width + "_" + thumbnailHeight + "Q50");
                }
            }
        }

        return result;
    }
}
