/*
 * Binds a list of ForwardOption rows for a ListView and makes each row's clickability follow the
 * option's availability. getView reuses row views through a ViewHolder tag. It draws each row's
 * label and icon in an available or an unavailable style. isEnabled, which the list also asks,
 * reads the same availability flag.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.ResourceHelper;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class ForwardOptionAdapter extends ArrayAdapter<ForwardOption> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the same list given to the ArrayAdapter superclass. isEnabled indexes it directly,
     * so changes made through the adapter and through this list stay in step.
     */
    private List<ForwardOption> options;

    public ForwardOptionAdapter(Context context, List<ForwardOption> options) {
        super(context, R.layout.forward_list_item, options);
        this.context = context;
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForwardOption option = getItem(position);
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Its child views are looked
        // up once and stored in a ViewHolder set as the view's tag, and a recycled view gets its
        // holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forward_list_item, null);
            holder = new ViewHolder();
            // The container and the right button come from other libraries' R classes, so the row
            // layout must define those ids.
            holder.container = (RelativeLayout) convertView.findViewById(com.fanzhou.bookstore.R.id.container);
            // 标题
            holder.label = (TextView) convertView.findViewById(R.id.tvLabel);
            holder.icon = (ImageView) convertView.findViewById(R.id.btnIcon);
            holder.rightButton = (TextView) convertView.findViewById(com.fanzhou.core.R.id.btnRight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The right button is hidden on every bind, so rows never show it, whether the view is new
        // or recycled.
        holder.rightButton.setVisibility(View.GONE);
        holder.label.setText(option.getOption());
        // Available options get dark text and unavailable ones grey. Because isEnabled returns
        // false for them, the ListView also treats unavailable rows as not clickable.
        if (isEnabled(position)) {
            holder.label.setTextColor(Color.parseColor("#3A3A39"));
        } else {
            holder.label.setTextColor(Color.parseColor("#999999"));
        }
        // The icon fields hold drawable names, which ResourceHelper turns into resource ids.
        // Unavailable options use their separate disabled icon name.
        if (option.isAvailable()) {
            holder.icon.setImageResource(ResourceHelper.getDrawableId(context, option.getIcon()));
        } else {
            holder.icon.setImageResource(ResourceHelper.getDrawableId(context, option.getDisabledIcon()));
        }

        return convertView;
    }

    /**
     * Enablement is read straight from the option's availability, so changing that flag changes
     * both the row's style and whether it can be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return options.get(position).isAvailable();
    }

    class ViewHolder {
        RelativeLayout container;
        TextView label;
        TextView rightButton;
        ImageView icon;
    }
}
