/*
 * Shows a small popup window with a recent image and reports a tap on it as an image selection.
 * The caller sets the selection listener first and then calls setImageClickPath. The click handler
 * attached there dismisses the popup and forwards the path.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fanzhou.util.DensityUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.core.util.ViewUtils;

public class RecentImagePopup extends PopupWindow {
    public ImageView imageView;

    public RecentImagePopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.popup_recent_image, null);
        imageView = (ImageView) ViewUtils.findView(root, R.id.iv_recent_image);
        setContentView(root);
        // The size is fixed at 78 by 124 dp, converted to pixels for the screen density.
        setWidth(DensityUtils.dp2px(context, 78.0F));
        setHeight(DensityUtils.dp2px(context, 124.0F));
        // A background drawable is set together with outside-touchable so that touches outside
        // dismiss the popup; older Android versions require a background for this.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    public void setImageClickPath(String path) {
        // If no listener is set yet, no click handler is attached. A listener set later is not
        // reached until this method is called again.
        if (listener != null) {
            getContentView().setOnClickListener(new RecentImageClickListener(this, path));
        }
    }

    public void setOnImageSelectedListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    ImageSelectListener listener;

    public interface ImageSelectListener {
        void onImageSelected(String path);
    }

}
