/*
 * Renders each message as a vertical block: a title, the content, and either agree and refuse
 * buttons or a state label, depending on type and check state. Button clicks go to the owner's
 * OnActionListener with the matching action constant. The adapter changes nothing itself; the
 * buttons keep showing while isCheck is 0, so the owner must update the message and notify the
 * adapter.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The messages about groups for the user: join requests to check (type 0, with agree and refuse
 * while pending), answers to the user's own requests (type 1) and other notices.
 */
public class GroupMessageAdapter extends BaseAdapter {

    /**
     * Sent with the listener calls: agree always goes to onAccept with ACTION_AGREE, and refuse to
     * onReject with ACTION_REFUSE.
     */
    public static final int ACTION_AGREE = 1;
    public static final int ACTION_REFUSE = 2;

    public interface OnActionListener {
        void onAccept(GroupMessage message, int action);

        void onReject(GroupMessage message, int action);
    }

    private final Context context;
    /**
     * The owner's list is held, not copied, so the owner edits it and then notifies the adapter.
     */
    private final List<GroupMessage> messages;
    private final List<UserFlower> userFlowers;
    /**
     * Optional; without it the buttons do nothing.
     */
    private OnActionListener listener;

    public GroupMessageAdapter(Context context, List<GroupMessage> messages, List<UserFlower> userFlowers) {
        this.context = context;
        this.messages = messages;
        this.userFlowers = userFlowers;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public GroupMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Values that StringUtils counts as empty become "", so they add nothing to the concatenated
     * titles.
     */
    private static String text(String value) {
        return StringUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupMessage message = getItem(position);
        int padding = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextColor(0xff333333);
        TextView detail = new TextView(context);
        detail.setTextColor(0xff999999);
        row.addView(title);
        row.addView(detail);
        // Every message type shows the group name in corner brackets.
        String group = "「" + text(message.getCircleName()) + "」";
        // Type 0 is someone asking to join. isCheck 0 means the request is still pending, and both
        // buttons show.
        if (message.getType() == 0) {
            title.setText(text(message.getPersonName()) + " 申请加入" + group);
            detail.setText(text(message.getContent()));
            if (message.getIsCheck() == 0) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.addView(button("同意", 0xff0099ff, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAccept(message, ACTION_AGREE);
                        }
                    }
                }));
                buttons.addView(button("拒绝", 0xff999999, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReject(message, ACTION_REFUSE);
                        }
                    }
                }));
                row.addView(buttons);
            } else {
                // isCheck 1 reads as agreed; any other non-zero value reads as refused.
                TextView state = new TextView(context);
                state.setText(message.getIsCheck() == 1 ? "已同意" : "已拒绝");
                state.setTextColor(0xff999999);
                row.addView(state);
            }
        } else if (message.getType() == 1) {
            // Type 1 answers the user's own request: 1 means passed, 2 refused, and anything else
            // still under review.
            title.setText(group + (message.getIsCheck() == 1 ? " 通过了你的申请"
                    : message.getIsCheck() == 2 ? " 拒绝了你的申请" : " 正在审核你的申请"));
            detail.setText(text(message.getContent()));
        } else {
            // Other types show the group and the person's name, with the content below.
            title.setText(group + " " + text(message.getPersonName()));
            detail.setText(text(message.getContent()));
        }
        return row;
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        int padding = DensityUtils.dp2px(context, 8);
        // Top padding separates the buttons from the text; the right padding, three times as wide,
        // spaces agree from refuse.
        button.setPadding(0, padding, padding * 3, 0);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(listener);
        return button;
    }
}
