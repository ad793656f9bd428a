/*
 * Title bar variant of NoteListTitleBar that supplies its own layout and swaps the white up and
 * down arrows on the friend button for blue ones. It shows its popup centered horizontally, 62 dp
 * from the top of the window, below the bar.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DisplayUtil;

public class DynamicListTitleBar extends NoteListTitleBar {

    private View titleContainer;

    public DynamicListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListTitleBar(Context context) {
        super(context);
    }

    @Override
    protected View getLayoutView() {
        // Inflating with this as the root attaches the layout to the bar and returns the bar;
        // titleContainer is only set here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_list_title_bar, this);
        titleContainer = view.findViewById(com.fanzhou.bookstore.R.id.container);
        return view;
    }

    /**
     * Takes a resource id, not a color value, and needs getLayoutView to have run first.
     */
    public void setTitleBackgroundColor(int id) {
        titleContainer.setBackgroundResource(id);
    }

    @Override
    protected void setFriendBtnDrawable(int friendBtnDrawable) {
        // Any other drawable id is used unchanged.
        if (R.drawable.white_ic_down == friendBtnDrawable) {
            friendBtnDrawable = R.drawable.blue_ic_down;
        } else if (R.drawable.white_ic_up == friendBtnDrawable) {
            friendBtnDrawable = R.drawable.blue_ic_up;
        }
        this.friendBtnDrawable = friendBtnDrawable;
        friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, friendBtnDrawable, 0);
    }

    @Override
    protected void setFriendBtnText(String text) {
        friendButton.setText(text);
    }

    @Override
    protected void showPopup(PopupWindow popupWindow) {
        popupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER, 0, DisplayUtil.dp2px(getContext(), 62.0F));   // 显示在TitleBar下方
    }
}
