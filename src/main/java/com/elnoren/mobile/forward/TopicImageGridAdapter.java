/*
 * Adapter for TopicGridView that shows topic images. Server images come from their URL and local
 * images from their file path. Each cell view is reused through a holder kept in its tag.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

/**
 * 话题图片列表
 */
class TopicImageGridAdapter implements TopicGridView.GridAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ImageItem> imageItems;

    public TopicImageGridAdapter(Context context, List<ImageItem> imageItems) {
        this.context = context;
        this.imageItems = imageItems;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return imageItems.size();
    }
    @Override
    public View getView(View convertView, int position) {
        ImageViewHolder holder = null;
        // A reused cell already holds its ImageViewHolder, so the layout is inflated only for new
        // cells.
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(R.layout.item_topicimg_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        ImageItem imageItem = imageItems.get(position);
        String objectPath = imageItem.isFromServer()
                ? imageItem.getImgUrl() : "file://" + imageItem.getImagePath();
        if (objectPath.startsWith("file://")) {
            //本地图片
            Glide.with(context).load(objectPath).into(holder.image);
        } else {//网络图片
            ImageDisplayUtil.displayImage(context,holder.image,objectPath,
                    android.R.color.transparent,R.drawable.ic_default_image);
        }
        return convertView;
    }

    class ImageViewHolder {
        ImageView image;
    }
}
