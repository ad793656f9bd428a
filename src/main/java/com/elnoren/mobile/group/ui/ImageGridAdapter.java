/*
 * Binds the chosen pictures to fixed-size tiles built in code, for a RecyclerView row. A picture
 * tile loads its file and shows a remove mark. The add tile shows the add icon and no mark. Taps
 * go out through the Callback: the add tile calls onReloadRequested, and a remove mark calls
 * onTabSelected with the holder's current position. The adapter reads the caller's list directly,
 * so the caller must notify it after changing that list.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * The pictures chosen for a report, in a row: each with its remove mark, and the add tile (an
 * item of the add type) that asks for more.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {

    public interface Callback {
        /** The add tile was tapped. */
        void onReloadRequested();

        void onPageChanged(int pageIndex);

        /** The remove mark of the picture at position was tapped. */
        void onTabSelected(int position);
    }

    private final Context context;
    private final List<ImageItem> images;
    private Callback callback;

    public ImageGridAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The add tile is an item of the list, so it is counted here like any picture.
        return images.size();
    }

    private boolean isAddTile(ImageItem item) {
        // An item is the add tile when its select type equals the ordinal of SELECT_TYPE_ADD. Any
        // other value is treated as a picture.
        return item.getSelectType() == ImageItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tile is a 76dp square. Its padding is 4 raw pixels, not dp, so the gap shrinks on
        // dense screens.
        int size = DensityUtils.dp2px(context, 76);
        FrameLayout tile = new FrameLayout(context);
        tile.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        tile.setPadding(4, 4, 4, 4);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView remove = new TextView(context);
        remove.setText("×");
        remove.setGravity(Gravity.CENTER);
        remove.setTextColor(0xffffffff);
        remove.setBackgroundColor(0x99000000);
        int markSize = DensityUtils.dp2px(context, 20);
        // The remove mark is a 20dp square pinned to the tile's top right, drawn over the picture
        // because it is added after the image.
        tile.addView(remove, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
        return new Holder(tile, image, remove);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageItem item = images.get(position);
        // The add tile returns early, so it never gets the remove listener. Its mark is hidden, so
        // a remove listener left from earlier use cannot be tapped.
        if (isAddTile(item)) {
            holder.image.setImageResource(R.drawable.icon_group_add);
            holder.remove.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onReloadRequested();
                    }
                }
            });
            return;
        }
        // Holders are recycled, so a holder last bound as the add tile would keep its reload
        // listener without this reset.
        holder.itemView.setOnClickListener(null);
        // Clearing the old drawable first stops a recycled tile from showing the previous picture
        // while the loader fetches the new one.
        holder.image.setImageDrawable(null);
        ImageLoader2.getInstance().displayImage("file://" + item.getImagePath(), holder.image);
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind, because
                // removals shift later items. NO_POSITION means the holder is already leaving the
                // list, so the tap is ignored.
                int at = holder.getAdapterPosition();
                if (callback != null && at != RecyclerView.NO_POSITION) {
                    callback.onTabSelected(at);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView remove;

        Holder(View itemView, ImageView image, TextView remove) {
            super(itemView);
            this.image = image;
            this.remove = remove;
        }
    }
}
