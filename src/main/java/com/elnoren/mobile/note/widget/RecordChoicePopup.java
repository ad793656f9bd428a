/*
 * Builds a full-screen PopupWindow with two video actions (record, or pick a file) and a cancel
 * button. Taps on the actions go through RecordClickListener and FileClickListener to the
 * OnPopupActionListener stored by setActionListener. That listener is read at tap time, so it can
 * be set before or after creation. Cancel dismisses the window. createPopupWindow only builds the
 * window, and the caller must show it.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.jiaxingshilib.R;

public class RecordChoicePopup {
    private Context context;
    private View containerView;
    OnPopupActionListener actionListener;

    public PopupWindow createPopupWindow(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.show_voice_popwindow_view, null);
        containerView = contentView.findViewById(com.fanzhou.bookstore.R.id.container);
        TextView tvRecord = (TextView)ViewUtils.findView(containerView, R.id.tvRecordVoice);
        // The inflated layout's labels are overwritten here with video wording.
        tvRecord.setText("录视频");
        TextView tvFile = (TextView)ViewUtils.findView(containerView, R.id.tvVoiceFile);
        tvFile.setText("视频文件");
        TextView tvCancel = (TextView)ViewUtils.findView(containerView, R.id.tvCancel);
        tvRecord.setOnClickListener(new RecordClickListener(this));
        tvFile.setOnClickListener(new FileClickListener(this));
        // The popup covers the whole window.
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tvCancel.setOnClickListener(new DismissClickListener(this, popupWindow));
        popupWindow.setContentView(contentView);
        // The background, together with outside-touchable and focusable, lets outside touches and
        // the back key dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // An empty hook that runs at the end of creation, before the caller has shown the window.
        this.onPopupShown();
        return popupWindow;
    }

    public void onPopupShown() {
    }

    public void setActionListener(OnPopupActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Neither callback dismisses the popup; only the cancel button does.
     */
    public interface OnPopupActionListener {
        void onRecordVideo();

        void onSelectFile();
    }
}
