/*
 * Image view that loads an avatar from a URL through ImageDisplayUtil, or from the first entry of
 * a photo list.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

/**
 * The avatar of a group: its logo, or for a group without one the photo of its first member.
 */
public class GroupHead extends ImageView {

    public GroupHead(Context context) {
        super(context);
    }

    public GroupHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        ImageDisplayUtil.loadImage(getContext(), this, url);
    }

    public void setPhotoList(List<String> photos) {
        // A null or empty list sends a null URL to the loader; only the first photo is ever used.
        setUrl(photos == null || photos.isEmpty() ? null : photos.get(0));
    }
}
