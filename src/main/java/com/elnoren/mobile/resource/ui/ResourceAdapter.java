/*
 * Renders each resource as a swipeable row. getView inflates a row or reuses one. bindItem fills
 * the title and icon when the resource's content is an AppInfo. bindOptions shows a move option
 * and widens the item container to make room for the options. Taps on the move option reach the
 * listener set through setOnResourceClickListener.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * 资源适配器
 *
 */
public class ResourceAdapter extends ArrayAdapter<Resource> {
    private Context context;
    private List<Resource> resources;
    private LayoutInflater inflater;
    /**
     * Package-visible so MoveClickListener2 can call it; it stays null until
     * setOnResourceClickListener is called.
     */
    OnResourceClickListener listener;

    public ResourceAdapter(Context context, List<Resource> list) {
        super(context, R.layout.item_system_app, list);
        this.context = context;
        this.resources = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnResourceClickListener(
            OnResourceClickListener resourceClickListener) {
        this.listener = resourceClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows cache their child views in a ViewHolder stored as the view's tag. Recycled rows
        // reuse that holder, so every field is bound again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_system_app, null);
            holder = new ViewHolder();
            // This id comes from the bookstore library's R class, not this module's.
            holder.itemContainer = (LinearLayout) convertView.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            holder.title = (TextView) convertView.findViewById(R.id.tvLabel);
            holder.logo = (ImageView) convertView.findViewById(R.id.ivLogo);
            holder.optionsContainer = (LinearLayout) convertView.findViewById(R.id.ll_options);
            holder.moveOption = (TextView) convertView.findViewById(R.id.tv_option1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Resource r = getItem(position);
        bindItem(holder, r);
        bindOptions(convertView, holder, r);

        return convertView;
    }

    /**
     * Every row gets the same move option and is made slideable. A new click listener is created
     * on each bind, so it always carries the row's current resource.
     */
    private void bindOptions(View convertView, ViewHolder holder, final Resource r) {
        //移动
        holder.moveOption.setVisibility(View.VISIBLE);
        holder.moveOption.setText(R.string.move_resource);
        holder.moveOption.setBackgroundResource(R.color.color_commen_move);
        setSlideable2(convertView, true);
        holder.moveOption.setOnClickListener(new MoveClickListener2(this, r));
        measureOptions(holder);
    }

    /**
     * Only views that are ViewSwipeListItem instances can be made slideable; other views are left
     * as they are.
     */
    private void setSlideable2(View convertView, boolean slideable) {
        if (ViewSwipeListItem.class.isInstance(convertView))
            ((ViewSwipeListItem) convertView).setSlideable(slideable);
    }

    /**
     * Measures the options with UNSPECIFIED specs to get their natural width, then sets that width
     * as a negative right margin on the item container. For example, options 160 px wide give a
     * right margin of -160, which lets the container run 160 px past the row's right edge.
     */
    private void measureOptions(final ViewHolder holder) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        holder.optionsContainer.measure(widthMeasureSpec, heightMeasureSpec);
        int optionsWidth = holder.optionsContainer.getMeasuredWidth();
        // The cast requires the item container's layout params to be margin params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemContainer.getLayoutParams();
        lp.rightMargin = -optionsWidth;
        holder.itemContainer.setLayoutParams(lp);
    }

    /**
     * Only AppInfo content sets the title and logo.
     */
    private void bindItem(ViewHolder holder, Resource resource) {

        Object object = ResourceUtils.getContent(resource);
        if (object != null && object instanceof AppInfo) {
            AppInfo info = (AppInfo) object;
            holder.title.setText(info.getName());

            // The icon is picked by comparing the app id with four site id strings from resources;
            // an id that matches none of them sets no image here.
            if (StringUtils.isEqual(info.getAppId(), context.getString(R.string.site_id_res_book_mark))) {//书签
                holder.logo.setImageResource(R.drawable.ic_resource_bookmark);
            } else if (StringUtils.isEqual(info.getAppId(), context.getString(R.string.site_id_res_course))) {//课程
                holder.logo.setImageResource(R.drawable.ic_resource_course);
            } else if (StringUtils.isEqual(info.getAppId(), context.getString(R.string.site_id_res_cloud))) {//云盘
                holder.logo.setImageResource(R.drawable.ic_resource_cloud);
            } else if (StringUtils.isEqual(info.getAppId(), context.getString(R.string.site_id_res_down))) {//下载
                holder.logo.setImageResource(R.drawable.img_downloadcenter);
            }


        }

    }

    /**
     * Receives the resource whose move option was tapped.
     */
    public interface OnResourceClickListener {
        void onResourceClick(Resource resource);
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView title;
        ImageView logo;
        LinearLayout optionsContainer;
        LinearLayout itemContainer;
        TextView moveOption;
    }
}
