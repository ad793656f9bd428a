/*
 * Binds a list of ImageItems to recycled grid cells and reports taps to a Callback, which owns the
 * choosing. The adapter only reads selectedImages to draw check marks, while onImageToggle decides
 * what is chosen and returns the mark to draw. Both lists are held by reference, so a caller that
 * changes them must call notifyDataSetChanged itself. Pictures are matched by image path, so two
 * items with the same path count as one picture.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The album's grid: each picture with its check mark (ticked when it is among the chosen ones,
 * matched by path); a null entry is the camera cell.
 */
public class AlbumImageAdapter extends BaseAdapter {

    /** What a tap on the grid asks for. */
    public interface Callback {
        void onImageClick(int position);

        /** The check mark of a picture was tapped; returns whether it is now chosen. */
        boolean onImageToggle(ImageItem item, boolean chosen);

        void onCameraClick();
    }

    private final Context context;
    private final List<ImageItem> images;
    private final List<ImageItem> selectedImages;
    /**
     * Null until setCallback is called; until then every tap is ignored.
     */
    private Callback callback;

    public AlbumImageAdapter(Context context, List<ImageItem> images, List<ImageItem> selectedImages) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The index of the picture among the chosen ones, or -1. */
    static int indexOf(List<ImageItem> list, ImageItem item) {
        // A linear scan, run once for each bound cell and once for each toggle. The given item
        // must not be null, because its path is read.
        for (int i = 0; i < list.size(); i++) {
            if (StringUtils.isEqual(list.get(i).getImagePath(), item.getImagePath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so each branch below resets the scale type,
        // image, mark and listeners it relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImage);
        final ImageView selectView = (ImageView) convertView.findViewById(R.id.ivSelect);
        final ImageItem item = getItem(position);
        if (item == null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.art_iv_camera);
            selectView.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCameraClick();
                    }
                }
            });
            return convertView;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cleared first so that a recycled cell does not keep showing the previous picture until
        // the new one is displayed.
        imageView.setImageDrawable(null);
        String path = item.getThumbnailPath();
        if (StringUtils.isEmpty(path)) {
            path = item.getImagePath();
        }
        ImageLoader2.getInstance().displayImage("file://" + path, imageView);
        selectView.setVisibility(View.VISIBLE);
        boolean chosen = indexOf(selectedImages, item) >= 0;
        selectView.setImageResource(chosen ? R.drawable.art_ivselected : R.drawable.art_ivselect);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Asks to choose the picture only when it is not yet chosen. The mark then
                    // shows whatever the callback returns, so a refused choice, such as one at the
                    // limit, keeps the empty mark.
                    boolean nowChosen = callback.onImageToggle(item, indexOf(selectedImages, item) < 0);
                    selectView.setImageResource(nowChosen ? R.drawable.art_ivselected : R.drawable.art_ivselect);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position indexes images as it stands, so it counts the camera cell when
                    // a null entry is present.
                    callback.onImageClick(position);
                }
            }
        });
        return convertView;
    }
}
