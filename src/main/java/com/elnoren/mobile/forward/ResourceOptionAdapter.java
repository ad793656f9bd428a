/*
 * Grid adapter that shows each option label with its icon, looking the icon up by label in the
 * shared map. Item views are recycled through an OptionViewHolder stored as the view's tag.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;
import java.util.Map;

/**
 * 资源选择面板选项列表适配器
 */
class ResourceOptionAdapter extends ArrayAdapter<String> {
    List<String> options;
    LayoutInflater inflater;
    Map<String, Integer> optionIcons;

    public ResourceOptionAdapter(Context context, List<String> options, Map<String, Integer> optionIcons) {
        // The list handed to ArrayAdapter backs getItem, so a grid position maps straight into
        // this page's labels.
        super(context, R.layout.item_resource_selector_option, options);
        this.options = options;
        this.optionIcons = optionIcons;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OptionViewHolder optionViewHolder;
        // A recycled view already carries its holder, so findViewById runs only when a view is
        // first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.item_resource_selector_option, null);
            optionViewHolder = new OptionViewHolder();
            optionViewHolder.icon = (ImageView) view.findViewById(com.elnoren.reader.R.id.iv_icon);
            optionViewHolder.label = (TextView) view.findViewById(R.id.tv_option);
            view.setTag(optionViewHolder);
        } else {
            optionViewHolder = (OptionViewHolder) view.getTag();
        }
        bindOption(optionViewHolder, getItem(position));
        return view;
    }

    private void bindOption(OptionViewHolder optionViewHolder, String item) {
        // Every label needs an entry in optionIcons: a missing one gives null, and unboxing null
        // for setImageResource throws a NullPointerException.
        optionViewHolder.icon.setImageResource(optionIcons.get(item));
        optionViewHolder.label.setText(item);
    }

    static class OptionViewHolder {
        ImageView icon;
        TextView label;
    }

}
