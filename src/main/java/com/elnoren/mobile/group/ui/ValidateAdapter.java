/*
 * Turns a list of validation messages into rows built in code. Each row shows the category name
 * and the insert time, then the content, then either an accept action for a pending message or a
 * processed label. Taps, the accept action and long presses only forward the message to the
 * OpCallback set through setCommentOpListener. With no callback set, they do nothing. The adapter
 * holds the caller's lists rather than copies, so after changing them the caller calls refresh.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.bean.AttactionItem;
import com.elnoren.mobile.group.bean.CateBean;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.DensityUtils;

import java.util.List;

/**
 * The validation messages (friend and group requests, replies): the kind, the words and the time;
 * a pending request offers to accept it. A tap opens the sender, a long press deletes.
 */
public class ValidateAdapter extends BaseAdapter {

    public interface OpCallback {
        /** Accept a request (or answer it), by its message type. */
        void onCommentReply(CommentValudateBean bean, int type);

        void onCommentPraise(CommentValudateBean bean, int type);

        /**
         * Receives the row position together with the message.
         */
        void onCommentAction(int index, CommentValudateBean bean);

        void onCommentDelete(CommentValudateBean bean);

        void onCommentReport(CommentValudateBean bean, int status);
    }

    /**
     * Read directly at every getCount and getView, so changes the caller makes show after refresh.
     */
    private final List<CommentValudateBean> messages;
    private final List<CateBean> categories;
    private final List<UserFlower> flowers;
    private final Context context;
    private final List<AttactionItem> attentions;
    /**
     * May stay null; every listener checks it before calling.
     */
    private OpCallback callback;

    public ValidateAdapter(List<CommentValudateBean> messages, List<CateBean> categories, List<UserFlower> flowers,
                           Context context, List<AttactionItem> attentions) {
        this.messages = messages;
        this.categories = categories;
        this.flowers = flowers;
        this.context = context;
        this.attentions = attentions;
    }

    public void setCommentOpListener(OpCallback callback) {
        this.callback = callback;
    }

    /** Draws the rows again after the messages or their senders' states changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public CommentValudateBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * Scans the categories in order and returns the first name whose id matches. With no match,
     * including an empty list, it falls back to the fixed generic label.
     */
    private String categoryName(int cataid) {
        for (CateBean cate : categories) {
            if (cate.getCataid() == cataid) {
                return cate.getCataname();
            }
        }
        return "消息";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is built for every call and convertView is not used, so no state from an
        // earlier message can carry over.
        final CommentValudateBean bean = getItem(position);
        int padding = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView kind = new TextView(context);
        kind.setTextColor(0xff0099ff);
        // For example, a message in category 2 named "好友" reads "好友  " followed by its time in
        // year-month-day hour:minute form.
        kind.setText(categoryName(bean.getCataid()) + "  "
                + DateFormat.format("yyyy-MM-dd HH:mm", bean.getInserttime()));
        row.addView(kind);
        TextView content = new TextView(context);
        content.setTextColor(0xff333333);
        content.setText(bean.getContent());
        row.addView(content);
        // Status 0 is the only status that offers accept. Any other value shows the processed
        // label.
        if (bean.getStatus() == 0) {
            TextView accept = new TextView(context);
            accept.setPadding(0, padding / 2, 0, 0);
            accept.setText("同意");
            accept.setTextColor(0xff0099ff);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The message's own msgtype is passed along so the callback can tell which
                        // kind of request is being accepted.
                        callback.onCommentReply(bean, bean.getMsgtype());
                    }
                }
            });
            row.addView(accept);
        } else {
            TextView state = new TextView(context);
            state.setText("已处理");
            state.setTextColor(0xff999999);
            row.addView(state);
        }
        // The listener captures the position and message of this call. A row built before the list
        // changed still reports its old values until refresh rebuilds it.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCommentAction(position, bean);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onCommentDelete(bean);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                return true;
            }
        });
        return row;
    }
}
