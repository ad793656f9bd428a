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

    private static final String[] LABELS = {"群聊", "成员", "资料", "公告", "通知"};
    private OnCateItemClickListener listener;
    private final TextView membersView;

    public GroupHeaderView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xffffffff);
        int padding = DensityUtils.dp2px(context, 12);
        TextView members = null;
        for (int i = 0; i < LABELS.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            item.setTextColor(0xff333333);
            item.setText(LABELS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCateItemClick(position);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i == 1) {
                members = item;
            }
        }
        membersView = members;
    }

    public void setOnCateItemClickListener(OnCateItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the group's member count under its entry. */
    public void setGroupData(Group group) {
        membersView.setText(LABELS[1] + "(" + group.getMem_count() + ")");
    }
}
