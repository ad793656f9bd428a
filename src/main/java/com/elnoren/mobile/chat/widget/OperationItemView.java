/*
 * Shows one operation entry as an icon and a title, both taken from an AttachItem passed to
 * setOperationItem.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.jiaxingshilib.R;

public class OperationItemView extends RelativeLayout {

    private ImageView icon;
    private TextView titleText;

    private AttachItem operationItem;

    public OperationItemView(Context context) {
        super(context);
        initView();
    }

    public OperationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as the attached root places the layout's children inside it and
        // returns this view, so the lookups search those new children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_operation_item, this);
        icon = (ImageView) root.findViewById(R.id.iv_operation_item);
        titleText = (TextView) root.findViewById(R.id.tv_operation_item);
    }

    /**
     * The item is kept in a field and its icon is read as a drawable resource id; a null item
     * throws at the first getter.
     */
    public void setOperationItem(AttachItem item) {
        operationItem = item;
        icon.setImageResource(item.getIcon());
        titleText.setText(item.getTitle());
    }
}
