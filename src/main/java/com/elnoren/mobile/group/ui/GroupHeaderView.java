/*
 * Draws a row of five equal text entries for a group and reports taps in one of two ways. An
 * ActionListener, when set, takes priority: dispatch maps positions 1 to 4 to named calls, and
 * anything else, meaning the chat entry at 0, to onMoreClick. Otherwise the position listener gets
 * the raw index. Once setGroupData is called, the members entry also shows the member count.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.DensityUtils;

/**
 * The entries of a group above its topics: group chat (0), members (1), resources (2),
 * announcement (3) and notices (4).
 */
public class GroupHeaderView extends LinearLayout {

    public interface OnCateItemClickListener {
        void onCateItemClick(int position);
    }

    /**
     * The entries by name, for a listener set with {@link #setActionListener} instead of the
     * position listener; the group chat entry goes to onMoreClick (the group's menu holds it).
     */
    public interface ActionListener {
        void onResourceClick();

        void onMemberClick();

        void onAnnouncementClick();

        void onMoreClick();

        void onNoticeClick();
    }

    /**
     * This order fixes the positions that dispatch and the position listener use.
     */
    private static final String[] LABELS = {"群聊", "成员", "资料", "公告", "通知"};
    private OnCateItemClickListener listener;
    private ActionListener actionListener;
    private final TextView membersView;

    public GroupHeaderView(Context context) {
        super(context);
        // List-view layout params, so the view can be added as a list header.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xffffffff);
        int padding = DensityUtils.dp2px(context, 12);
        TextView members = null;
        for (int i = 0; i < LABELS.length; i++) {
            // A final copy of the index for the click handler to capture.
            final int position = i;
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setTextColor(0xff333333);
            item.setText(LABELS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners can be set, but only the action listener is called then.
                    if (actionListener != null) {
                        dispatch(position);
                    } else if (listener != null) {
                        listener.onCateItemClick(position);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Kept so setGroupData can change the members label alone.
            if (i == 1) {
                members = item;
            }
        }
        membersView = members;
    }

    public void setOnCateItemClickListener(OnCateItemClickListener listener) {
        this.listener = listener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void dispatch(int position) {
        switch (position) {
            case 1:
                actionListener.onMemberClick();
                break;
            case 2:
                actionListener.onResourceClick();
                break;
            case 3:
                actionListener.onAnnouncementClick();
                break;
            case 4:
                actionListener.onNoticeClick();
                break;
            default:
                actionListener.onMoreClick();
                break;
        }
    }

    /** Shows the group's member count under its entry. */
    public void setGroupData(Group group) {
        // A count of 12 gives "成员(12)"; group must not be null.
        membersView.setText(LABELS[1] + "(" + group.getMem_count() + ")");
    }
}
