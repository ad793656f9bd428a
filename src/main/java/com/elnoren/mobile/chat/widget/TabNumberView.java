/*
 * Pairs a TabButton with an unread-count badge, both found in onFinishInflate, so the view has to
 * come from a layout that holds those ids. setNumText shows the badge only for text other than
 * null, empty or "0". setOnDragViewListener stores the listener, clears the badge's drag listener
 * and, for a non-null listener, gives the badge a DragStartTouchListener built with this view.
 * prepareDrag attaches a TabDragListener to a given view through the private setOnDragListener.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.TabButton;

public class TabNumberView extends RelativeLayout {
    public interface OnDragViewListener{
        public void onDrag();
    }

    private TextView unreadCountText;
    private ViewGroup unreadCountLayout;
    /**
     * tabButton and dragListener have package access, so other classes in this package can read
     * them.
     */
    TabButton tabButton;
    OnDragViewListener dragListener;

    public TabNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabNumberView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabButton= (TabButton) ViewUtils.findView(this, R.id.tabButton);
        unreadCountText=(TextView) ViewUtils.findView(this, R.id.tv_unread_count);
        unreadCountLayout=(ViewGroup) ViewUtils.findView(this, R.id.vg_unread_count);

    }

    public TabButton getTabButton(){
        return tabButton;
    }

    public void setNumText(String text) {
        if (!TextUtils.isEmpty(text) && !"0".equals(text)) {
            unreadCountLayout.setVisibility(View.VISIBLE);
            unreadCountText.setText(new SpannableStringBuilder(text));
        } else {
            unreadCountLayout.setVisibility(View.GONE);
        }

    }

    public void setOnDragViewListener(OnDragViewListener listener) {
        this.dragListener= listener;
        // A null listener clears only the drag listener; a touch listener set by an earlier call
        // stays on the badge.
        unreadCountLayout.setOnDragListener(null);
        if(dragListener!=null){
            unreadCountLayout.setOnTouchListener(new DragStartTouchListener(this));
        }
    }

    private void setOnDragListener(View v) {
        v.setOnDragListener(new TabDragListener(this));
    }

    /** A drag of the badge starts: the badge hears the drag (TabDragListener). */
    static void prepareDrag(TabNumberView tabView, View v) {
        tabView.setOnDragListener(v);
    }
}
