/*
 * Stacks three full-size layers in a FrameLayout: a single image, a hidden 2×2 grid of photo
 * cells, and a frame added last so it sits on top. A single URL or resource shows the image layer
 * and hides the grid; a list of two to four photos does the reverse. Every picture starts as a
 * placeholder that the image loader then replaces. setType and its aliases only switch the frame
 * on or off.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;

import java.util.List;

/**
 * The avatar of a group: its logo when it has one, otherwise the photos of up to four members in
 * a grid. A thin overlay frames the picture; the type, style or mode 1 and above show the picture
 * alone.
 */
public class GroupAvatar extends FrameLayout {

    private static final int MAX_PHOTOS = 4;

    protected ImageView imageView;
    protected LinearLayout gridView;
    protected View overlayView;
    /**
     * Cells are in reading order at index row * 2 + col, so 0 and 1 are the top row and 2 and 3
     * the bottom.
     */
    private final ImageView[] photoViews = new ImageView[MAX_PHOTOS];
    private int type;

    public GroupAvatar(Context context) {
        super(context);
        init(context);
    }

    public GroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GroupAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gridView = new LinearLayout(context);
        gridView.setOrientation(LinearLayout.VERTICAL);
        // Each row and each cell has weight 1, which splits the avatar into equal quarters.
        for (int row = 0; row < 2; row++) {
            LinearLayout rowView = new LinearLayout(context);
            for (int col = 0; col < 2; col++) {
                ImageView photo = new ImageView(context);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // One pixel of padding leaves a thin gap between neighbouring photos.
                photo.setPadding(1, 1, 1, 1);
                rowView.addView(photo, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                photoViews[row * 2 + col] = photo;
            }
            gridView.addView(rowView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Hidden until a list of two or more photos is shown.
        gridView.setVisibility(View.GONE);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(0x00000000);
        // A one-pixel, low-alpha stroke over a transparent fill draws only the border, so the
        // picture stays visible underneath.
        frame.setStroke(1, 0x22000000);
        overlayView.setBackgroundDrawable(frame);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0 frames the picture; other values show it alone. */
    public void setType(int type) {
        this.type = type;
        // Any type other than 0 hides the frame, for example 1 or -1.
        overlayView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
    }

    public int getType() {
        return type;
    }

    public void setStyle(int style) {
        setType(style);
    }

    public void setMode(int mode) {
        setType(mode);
    }

    public void setAvatarType(int avatarType) {
        setType(avatarType);
    }

    public void setDisplayMode(int displayMode) {
        setType(displayMode);
    }

    /** 1: the image is the group's logo; 0: it is built from the members' photos. */
    public void setImageType(int imageType) {
        // A logo is cropped to fill the view; any other value stretches the image to the view's
        // shape.
        imageView.setScaleType(imageType == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
    }

    /** Shows one image: a URL, a file URI or an empty value for the default picture. */
    public void setImage(String url) {
        gridView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        show(imageView, url);
    }

    /** Shows the members' photos in a grid; one photo is shown alone, none the default picture. */
    public void setImage(List<?> photos) {
        // At most four photos are used; six give a count of 4, and the last two are ignored.
        int count = photos == null ? 0 : Math.min(photos.size(), MAX_PHOTOS);
        // Zero or one photo takes the single-image path, and a null first entry gets the default
        // picture.
        if (count <= 1) {
            setImage(count == 0 || photos.get(0) == null ? null : photos.get(0).toString());
            return;
        }
        imageView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        for (int i = 0; i < MAX_PHOTOS; i++) {
            if (i < count) {
                photoViews[i].setVisibility(View.VISIBLE);
                Object photo = photos.get(i);
                // Entries are turned into URLs with toString, so the list can hold strings or any
                // objects that print as a URL.
                show(photoViews[i], photo == null ? null : photo.toString());
            } else {
                // Three photos leave the last cell empty.
                photoViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setImageResource(int resId) {
        gridView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
    }

    /** Shows the default picture until the image at url has loaded. */
    public void loadImage(String url, int defaultResId) {
        // Resets to the image layer with the given default, which stays if url is null or empty.
        setImageResource(defaultResId);
        if (url != null && url.length() > 0) {
            ImageLoader2.getInstance().displayImage(url, imageView);
        }
    }

    private void show(ImageView view, String url) {
        // The placeholder is set before loading, so a slow or failed load still shows something.
        view.setImageResource(R.drawable.ic_group_head_item);
        if (url != null && url.length() > 0) {
            ImageLoader2.getInstance().displayImage(url, view);
        }
    }
}
