/*
 * List adapter that draws subscribed resources whose content resolves to an AppInfo, each with a
 * cover, a title and a delete button for delete mode. Covers come from ImageLoader2's cache when
 * present. Otherwise the default icon is shown and a sized download starts, whose completion goes
 * to CoverLoadListener. moveItem reorders the backing list and redraws it, while setDeleteMode
 * only changes the flag, so the caller must refresh the list afterwards.
 */
package com.elnoren.mobile.resource.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.common.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.ui.BaseListAdapter;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class SubscriptionAdapter extends BaseListAdapter<Resource> {
    private boolean deleteMode = false;

    public SubscriptionAdapter(Context context, List<Resource> resourceList) {
        super(context, resourceList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscription_unit_item, null);

            holder = new SubscriptionViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.ivSubscriptionItemCover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvSubscriptionItemTitle);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ibtnSubscriptionDelete);
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }
        Resource resource = items.get(position);
        // A null resource, or one whose content is not an AppInfo, leaves the recycled row's
        // cover, title and button as the previous row set them.
        if (resource != null) {
            Object object = ResourceUtils.getContent(resource);
            if (object instanceof AppInfo) {
                loadCover(holder, (AppInfo)object, 0);
                holder.titleView.setText(((AppInfo)object).getName());
                // The delete button shows only in delete mode and only for apps whose focus value
                // is 0.
                if (deleteMode && ((AppInfo)object).getFocus() == 0) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    private void loadCover(SubscriptionViewHolder holder, AppInfo appInfo, int defaultRes) {
        // A defaultRes of zero or less falls back to the standard home icon; the only call in this
        // class passes 0.
        if (defaultRes <= 0) {
            defaultRes = R.drawable.home_icon_default;
        }
        String logoUrl = appInfo.getLogoUrl();

        if (StringUtils.isBlank(logoUrl)) {
            holder.coverView.setImageResource(defaultRes);
        } else {
            // The file name taken from the URL serves both as the cache lookup key and as the key
            // given to CoverLoadListener.
            String cacheKey = FileNameUtils.getFileName(logoUrl);
            Bitmap cover = ImageLoader2.getInstance().getBitmap(cacheKey);

            if (cover != null) {
                holder.coverView.setImageBitmap(cover);
            } else {
                holder.coverView.setImageResource(defaultRes);
                // 加载应用图标
                int coverWidth = context.getResources().
                        getDimensionPixelSize(R.dimen.home_unit_image_width);
                int coverHeight = context.getResources().
                        getDimensionPixelSize(R.dimen.home_unit_image_height);
                ImageDisplaySize displaySize = new ImageDisplaySize(coverWidth, coverHeight);
                String key = cacheKey;
                // The {WIDTH} and {HEIGHT} placeholders become the cover size in pixels; for
                // example, a 96 pixel wide cover turns w={WIDTH} into w=96. The cache key was
                // taken from the URL before this replacement.
                logoUrl = logoUrl.replace("{WIDTH}", coverWidth + "");
                logoUrl = logoUrl.replace("{HEIGHT}", coverHeight + "");
                // The request carries this adapter and the cache key to CoverLoadListener, but not
                // the holder.
                ImageLoader2.getInstance().loadImage(logoUrl, displaySize, null, new CoverLoadListener(this, key), null);
            }
        }
    }

    public class SubscriptionViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public ImageButton deleteButton;
    }

    /**
     * Removes the item first, then inserts it at toPosition in the shortened list; for example,
     * moving index 0 to 2 in [A,B,C,D] gives [B,C,A,D].
     */
    public void moveItem(int fromPosition, int toPosition) {
        items.add(toPosition, items.remove(fromPosition));
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
