/*
 * A vertical LinearLayout that shows one ForwardOption as an icon button above a label, inflated
 * from the item_forward_header layout. setData keeps the option and draws it in an available or an
 * unavailable style. It uses the normal or disabled icon name, resolved to a drawable through
 * ResourceHelper, with dark or grey text. The getters hand back the stored option, and they return
 * null until setData has been called.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.ResourceHelper;
import com.elnoren.mobile.jiaxingshilib.R;

public class ForwardOptionView extends LinearLayout {

    private Context context;

    private View contentView;

    private ImageButton iconButton;

    private TextView labelView;

    private ForwardOption option;

    public ForwardOptionView(Context context) {
        super(context);
        init(context);
    }

    public ForwardOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so child lookups are ready before setData. The layout is
     * inflated without a parent and then added as the only child.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.item_forward_header, null);
        addView(contentView);
        iconButton = (ImageButton) contentView.findViewById(R.id.btn_icon);
        labelView = (TextView) contentView.findViewById(R.id.tv_label);
    }

    /**
     * The option must not be null, because its availability is read at once. The icon and the text
     * colour both follow that availability flag.
     */
    public void setData(ForwardOption option) {
        this.option = option;
        if (option.isAvailable()) {
            iconButton.setImageResource(ResourceHelper.getDrawableId(context, option.getIcon()));
        } else {
            iconButton.setImageResource(ResourceHelper.getDrawableId(context, option.getDisabledIcon()));
        }
        labelView.setText(option.getOption());
        if (option.isAvailable()) {
            labelView.setTextColor(Color.parseColor("#3A3A39"));
        } else {
            labelView.setTextColor(Color.parseColor("#999999"));
        }
    }

    public String getOption() {
        // Returns null until setData has been called, instead of failing.
        return option == null ? null : option.getOption();
    }

    public ForwardOption getForwardOption() {
        return option;
    }
}
