/*
 * Shows a small popup above an anchor view, with one button per given text, and reports the tapped
 * text through the single listener field. showPopup inflates the frame, adds a row per text,
 * measures the rows to place the window centred over the anchor, and then registers it with
 * PopupManager. Each row's click handler reads owner.listener at tap time, so whichever of
 * setListener or setOnItemClickListener ran last before the tap receives the text.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

public class ToolbarPopup {

    public interface ItemClickListener {
        void onItemSelected(String tag);
    }

    /** The same choice under the name the topic view hears it by. */
    public interface ToolbarPopupListener extends ItemClickListener {
        void onItemClicked(String text);

        @Override
        default void onItemSelected(String tag) {
            onItemClicked(tag);
        }
    }
    public ItemClickListener listener;

    public void showPopup(Context context, View anchor, String[] texts) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popup = inflater.inflate(R.layout.pw_toolbar_1, null);
        final View btnTopShow = popup.findViewById(R.id.btn);
        // The frame's own button is hidden, so only the added rows show.
        btnTopShow.setVisibility(View.GONE);
        final LinearLayout llItems = (LinearLayout) popup.findViewById(R.id.llItems);
        final PopupWindow popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            // The first row hides its top divider so no line appears above the first item, and it
            // gets a PopupDismissListener; later rows get a PopupItemListener.
            if (i == 0){
                final View firstView = inflater.inflate(R.layout.pw_toolbar_item, null);
                final View topDivler = firstView.findViewById(R.id.show_divler);
                topDivler.setVisibility(View.GONE);
                final Button firstBtn = (Button) firstView.findViewById(R.id.btn1);
                llItems.addView(firstView);
                firstBtn.setText(text);
                firstBtn.setOnClickListener(new PopupDismissListener(this, popupWindow, text));
            }else{
                final View itemView = inflater.inflate(R.layout.pw_toolbar_item, null);
                final Button itemBtn = (Button) itemView.findViewById(R.id.btn1);
                llItems.addView(itemView);
                itemBtn.setText(text);
                itemBtn.setOnClickListener(new PopupItemListener(this, popupWindow, text));
            }

        }
        // UNSPECIFIED specs give the rows' natural size; the window is not laid out yet, and its
        // size is needed for the offset.
        llItems.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = llItems.getMeasuredWidth();
        int h = llItems.getMeasuredHeight();
        // The offset counts from the anchor's bottom-left corner: x centres the popup, and y lifts
        // it by its own height plus the anchor's height plus 16dp. For example, an anchor of
        // 200×60 and a popup of 120×90, with 16dp being 32px at density 2, give x = 100 - 60 = 40
        // and y = -90 - 60 - 32 = -182.
        popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2 - w / 2,
                0 - h - anchor.getHeight() - DensityUtils.dp2px(context, 16f));

        PopupManager.getInstance().add(popupWindow);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Hears the text of the item tapped (the topic list's name for ItemClickListener). */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    /**
     * Wraps the adapter-style listener and replaces whatever listener was set before.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = new ItemClickListener() {
            @Override
            public void onItemSelected(String tag) {
                listener.onItemClick(tag);
            }
        };
    }

    public void show(Context context, View anchor, String[] texts) {
        showPopup(context, anchor, texts);
    }
}
