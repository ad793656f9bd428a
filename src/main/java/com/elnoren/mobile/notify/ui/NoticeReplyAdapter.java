/*
 * Adapts the topic reply adapter to notice replies. It shows a top tag on pinned replies, and
 * showReplyMenu builds a popup toolbar with copy, optional pin or unpin, edit and delete buttons.
 * Each button is a small listener class that dismisses the popup and then calls back through this
 * adapter. Pin clicks go to the OnReplyActionListener set with setCallback, edit clicks to
 * owner.callback.editReply, and delete clicks to confirmDeleteReply. The bkg view passed in is
 * shown while the popup is open, and PopupDismissListener hides it again.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.util.DensityUtils;

import java.util.List;

public class NoticeReplyAdapter extends TopicReplyAdapter {

    /**
     * Decides whether pin or unpin is offered: only when a notice is set and its send_sign is 1.
     */
    private NoticeInfo notice;
    /**
     * Package-private so TopClickListener can reach it; when null, a pin click only closes the
     * popup.
     */
    OnReplyActionListener listener;

    public void setNotice(NoticeInfo notice) {
        this.notice = notice;
    }

    public OnReplyActionListener getListener() {
        return listener;
    }

    public void setCallback(OnReplyActionListener listener) {
        this.listener = listener;
    }

    public NoticeReplyAdapter(Context context, List<TopicReply> items,
                              OperationAuth auth, ContactManager contactManager,
                              LiveStatusManager statusManager) {
        super(context, items, auth, contactManager, statusManager);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void showTopTag(TopicReplyAdapter.ReplyViewHolder holder, TopicReply data) {
        // Only a top value of exactly 1 shows the tag; any other value hides it, which also clears
        // the tag on recycled rows.
        if (data.getTop() == 1) {
            holder.topTagText.setVisibility(View.VISIBLE);
        } else {
            holder.topTagText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showReplyMenu(TopicReply data, TopicReply data2,
                                 View item, TextView contentText, View bkg) {
        View toolbar = inflater.inflate(R.layout.pw_toolbar_1, null);
        LinearLayout wrapper = (LinearLayout) toolbar
                .findViewById(R.id.llItems);
        // Focusable is true so that a touch outside dismisses it.
        PopupWindow mWindow = new PopupWindow(toolbar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The transparent background lets the popup draw no frame of its own while still handling
        // outside touches together with setOutsideTouchable.
        mWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                android.R.color.transparent)));
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new PopupDismissListener(this, bkg));

        // The copy button belongs to the toolbar layout itself and is always present; the other
        // buttons are inflated and appended into wrapper after it.
        Button copy = (Button) toolbar.findViewById(R.id.btn);

        copy.setText(context.getString(R.string.topiclist_code_Copy));
        copy.setOnClickListener(new CopyClickListener(this, mWindow, contentText));

        if (notice != null && notice.getSend_sign() == 1) {
            View item1 = inflater.inflate(R.layout.pw_toolbar_item, null);
            wrapper.addView(item1);

            Button btn = (Button) item1.findViewById(R.id.btn1);
            // A top value of 0 offers pinning and 1 offers unpinning; any other value leaves the
            // button's layout text, but the listener is attached either way.
            int up = data.getTop();
            if (up == 0) {
                btn.setText(context
                        .getString(R.string.topic_Top));
            } else if (up == 1) {
                btn.setText(context
                        .getString(R.string.topic_Unpin));
            }
            btn.setOnClickListener(new TopClickListener(this, mWindow, data));
        }

        // The creator id is turned into a string to compare it with the current user's id. A
        // creator may always edit and delete their own reply; anyone else needs delete or update
        // set to 1 in operationAuth.
        boolean del = ("" + data.getCreater_id()).equals(currentUser.getId())
                || (operationAuth != null && operationAuth.getDelete() == 1);
        boolean edit = ("" + data.getCreater_id()).equals(currentUser.getId())
                || (operationAuth != null && operationAuth.getUpdate() == 1);

        if (edit) {
            View editItem = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button editBtn = (Button) editItem.findViewById(R.id.btn1);
            wrapper.addView(editItem);
            editBtn.setText(context
                    .getString(R.string.topiclist_code_Edit));
            // data2 is the parent reply, whose id (or -1) goes to editReply, and data is the reply
            // being edited.
            editBtn.setOnClickListener(new EditClickListener(this, mWindow, data2, data));
        }
        // Delete is appended after edit, so the buttons appear in that order.
        if (del) {
            View item2 = inflater.inflate(R.layout.pw_toolbar_item, null);
            Button btn = (Button) item2.findViewById(R.id.btn1);
            wrapper.addView(item2);
            btn.setText(context
                    .getString(R.string.topiclist_code_Delete));

            btn.setOnClickListener(new DeleteClickListener2(this, mWindow, data));
        }
        // The popup is not laid out yet, so the toolbar is measured without constraints to learn
        // its size for positioning.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int w = toolbar.getMeasuredWidth();
        // showAsDropDown places the popup below item, so a y offset of minus item height minus h
        // moves it above the item. For x, a 1080px screen and w 400 give 340, minus 42dp (126px at
        // density 3), which is 214.
        int h = toolbar.getMeasuredHeight();

        // show the toolbar centered horizontally just above the item
        mWindow.showAsDropDown(item, (DensityUtils.getScreenWidth(context) - w) / 2
                - DensityUtils.dip2px(context, 42), -item.getHeight() - h);

        // bkg stays visible from here until the popup's dismiss listener hides it.
        PopupManager.getInstance().add(mWindow);
        bkg.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the reply whose pin state the user asked to change, through TopClickListener.
     */
    public interface OnReplyActionListener {
        void onReplyAction(TopicReply reply);
    }

}
