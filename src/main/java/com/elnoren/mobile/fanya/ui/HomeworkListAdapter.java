/*
 * Feeds homework rows to a list, one per HomeworkInfo, reusing row views through
 * HomeworkViewHolder. Each bind fills the time, title, course name and cover, then sizes a swipe
 * area. Status 0 or 1 shows a badge and both the remove and delete buttons; other statuses show
 * only delete. Button taps go through the two click listener classes to the HomeworkActionListener
 * passed to setActionListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.util.TimeUtils;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.elnoren.mobile.group.widget.GroupFolderMenu;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * 功能：作业适配器类
 */
public class HomeworkListAdapter extends BaseAdapter {

    /**
     * Pixel sizes converted once per adapter, the small one from 16sp and the others from dp, used
     * to size the hidden button area.
     */
    private final int smallPadding;
    private final int largePadding;
    private final int mediumPadding;

    private Context context;
    private List<HomeworkInfo> homeworks;

    private static ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Callbacks for the two row buttons; the adapter itself does not change the list.
     */
    public interface HomeworkActionListener {
        void onHomeworkRemove(HomeworkInfo homework);

        void onHomeworkDelete(HomeworkInfo homework);
    }

    public void setActionListener(HomeworkActionListener listener) {
        actionListener = listener;
    }

    /**
     * Package-private so the click listeners can reach it through the holder; it may stay null.
     */
    HomeworkActionListener actionListener;

    @Override
    public Object getItem(int position) {
        return getHomework(position);
    }

    /**
     * The list is kept by reference, so changes to it or its items show after
     * notifyDataSetChanged, as CancelRemindTask does.
     */
    public HomeworkListAdapter(Context context, List<HomeworkInfo> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
        smallPadding = DensityUtils.sp2px(context, 16.0F);
        largePadding = DensityUtils.dp2px(context, 18.0F);
        mediumPadding = DensityUtils.dp2px(context, 12.0F);
    }

    public int getCount() {
        return homeworks.size();
    }

    public HomeworkInfo getHomework(int position) {
        return homeworks.get(position);
    }

    /**
     * The id is the position, so it does not follow an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when no recycled view is given and stores its holder as the tag. A
     * recycled row gets its holder back and is rebound, so bind must reset every view it touches.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeworkViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.homework_list_item, null);
            holder = new HomeworkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeworkViewHolder) convertView.getTag();
        }
        HomeworkInfo homework = getHomework(position);
        holder.bind(homework, convertView);
        return convertView;
    }

    /**
     * One row's views; the badge is a GroupFolderMenu attached to the cover image.
     */
    public class HomeworkViewHolder {
        // The owning adapter, reached by the click listeners.
        final HomeworkListAdapter adapter = HomeworkListAdapter.this;

        public GroupHead courseCover;
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
        public TextView removeTip;
        public TextView deleteTip;
        public LinearLayout contentLayout;
        public GroupFolderMenu badge;

        public HomeworkViewHolder(View view) {
            contentLayout = (LinearLayout) ViewUtils.findView(view, com.fanzhou.bookstore.R.id.itemContainer);
            courseCover = (GroupHead) ViewUtils.findView(view, com.elnoren.reader.R.id.iv_icon);
            titleView = (TextView) ViewUtils.findView(view, com.elnoren.fanya.aphone.R.id.tvName);
            timeView = (TextView) ViewUtils.findView(view, R.id.tvTime);
            contentView = (TextView) ViewUtils.findView(view, com.fanzhou.core.R.id.tvContent);
            removeTip = (TextView) ViewUtils.findView(view, R.id.tv_remove_tip);
            deleteTip = (TextView) ViewUtils.findView(view, R.id.tv_delete_tip);
            badge = new GroupFolderMenu(view.getContext());
            badge.setTargetView(courseCover);
        }

        public void bind(HomeworkInfo homework, View convertView) {
            int marginRight;
            int freq = homework.getStatus();
            // Status 0 or 1 counts as reminding.
            boolean remind = freq == 0 || freq == 1;
            if (remind) {
                badge.setVisibility(View.VISIBLE);
                badge.setText("");
                removeTip.setVisibility(View.VISIBLE);
                deleteTip.setVisibility(View.VISIBLE);
                // Example: if the conversions scale by 2, then large=36, medium=24 and small=32.
                // Reminding rows give 2·36+2·24+6·32=312 pixels, others 2·36+2·32=136.
                marginRight = largePadding * 2 + (mediumPadding * 2) + smallPadding * 6;
            } else {
                badge.setVisibility(View.GONE);
                removeTip.setVisibility(View.GONE);
                deleteTip.setVisibility(View.VISIBLE);
                marginRight = largePadding * 2 + smallPadding * 2;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            // The negative right margin lets the content layout run that many pixels past the
            // row's right edge.
            params.rightMargin = -marginRight;
            contentLayout.setLayoutParams(params);
            ((ViewSwipeListItem) convertView).setSlideable(true);

            // The row layout's root must be a ViewSwipeListItem, or the cast above throws.
            String time = TimeUtils.formatTime(homework.getTaskcreatetime(), context);
            timeView.setText(time);
            titleView.setText(homework.getTitle());
            String content = "来自课程：" + homework.getCoursename();
            contentView.setText(content);

            String fanyaImgUrl = homework.getCoursecover();
            courseCover.setUrl(fanyaImgUrl);

            // New listeners on each bind make a recycled row act on the homework it shows now.
            removeTip.setOnClickListener(new HomeworkRemoveClickListener(this, homework));
            deleteTip.setOnClickListener(new HomeworkDeleteClickListener(this, homework));
        }
    }

}
