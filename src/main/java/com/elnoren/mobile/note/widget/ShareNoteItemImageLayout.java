/*
 * Shows up to three thumbnails in a horizontal row. Both setters reduce their list to at most
 * three URL strings and pass them to show. show rebuilds all child views on every call, so a
 * reused row never keeps earlier pictures. An empty or null list hides the whole layout.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The first three pictures of a feed row, side by side, as thumbnails.
 */
public class ShareNoteItemImageLayout extends LinearLayout {
    /**
     * The collecting loops stop at this many URLs; for example, a list of five images yields three
     * thumbnails.
     */
    private static final int MAX_IMAGES = 3;

    public ShareNoteItemImageLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ShareNoteItemImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The pictures of a topic. */
    public void setTopicImageList(List<TopicImage> images) {
        List<String> urls = new ArrayList<String>();
        // A null list fails the loop condition at once, so urls stays empty and show hides the
        // layout.
        for (int i = 0; images != null && i < images.size() && urls.size() < MAX_IMAGES; i++) {
            TopicImage image = images.get(i);
            // Falls back to getImgUrl only when getLitimg is null.
            urls.add(image.getLitimg() != null ? image.getLitimg() : image.getImgUrl());
        }
        show(urls);
    }

    /** The pictures of a note. */
    public void setImageList(List<NoteImage> images) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; images != null && i < images.size() && urls.size() < MAX_IMAGES; i++) {
            urls.add(images.get(i).getPath());
        }
        show(urls);
    }

    private void show(List<String> urls) {
        // Clears the previous thumbnails before adding the new ones.
        removeAllViews();
        // Each thumbnail is a square of 90 dp, with a 4 dp gap; both sizes are converted to pixels
        // for the current screen.
        int size = DensityUtils.dp2px(getContext(), 90.0F);
        int margin = DensityUtils.dp2px(getContext(), 4.0F);
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            // The gap goes after every thumbnail, including the last.
            params.rightMargin = margin;
            addView(imageView, params);
            // Passes R.drawable.ic_default_image as the default image for this view.
            ImageDisplayUtil.displayImage(getContext(), imageView, url, R.drawable.ic_default_image);
        }
        // Reached with an empty list, the layout is hidden rather than left as an empty strip.
        setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
