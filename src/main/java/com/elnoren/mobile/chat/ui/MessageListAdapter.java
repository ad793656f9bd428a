package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.MessageItem;
import com.elnoren.mobile.chat.util.ChatTimeFormatter;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.util.TextViewUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private static final int defaultType = 0;
    /**
     * Shared by all instances.
     */
    private static ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private List<MessageItem> items;
    private Context context;
    ItemClickListener listener;

    public MessageListAdapter(Context context, List<MessageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // items must not be null; unlike ChatHistoryAdapter there is no null check.
        return items.size();
    }

    public MessageItem getMessage(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            Context ctx = viewGroup.getContext();
            LayoutInflater mInflater = LayoutInflater.from(ctx);
            view = mInflater.inflate(R.layout.item_species_message, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.bind(getMessage(position));

        return view;
    }

    public void setItems(List<MessageItem> items) {
        this.items = items;
    }

    public interface ItemClickListener {
        void onDeleteClick(MessageItem item);
    }

    public class ViewHolder {
        final MessageListAdapter adapter = MessageListAdapter.this;
        public ViewGroup container;
        public View imageContainer;
        public GroupAvatar avatar;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView unreadView;
        public TextView deleteView;

        public View noticeBody;
        public LinearLayout rewardView;

        public ViewHolder(View view) {
            container = (ViewGroup) ViewUtils.find(view, com.fanzhou.bookstore.R.id.itemContainer);
            imageContainer = ViewUtils.find(view, R.id.fl_imageView);
            avatar = (GroupAvatar) ViewUtils.find(view, com.elnoren.reader.R.id.iv_icon);
            nameView = (TextView) ViewUtils.find(view, com.elnoren.fanya.aphone.R.id.tvName);
            timeView = (TextView) ViewUtils.find(view, R.id.tvTime);
            contentView = (TextView) ViewUtils.find(view, com.fanzhou.core.R.id.tvContent);
            deleteView = (TextView) ViewUtils.find(view, com.fanzhou.bookstore.R.id.tvDelete);
            unreadView = (TextView) ViewUtils.find(view, R.id.tv_unread_count);

            noticeBody = ViewUtils.find(view, R.id.vNoticeBody);
            rewardView = (LinearLayout) ViewUtils.find(view, R.id.vReward);

            // Style 1 is applied once per inflated view.
            avatar.setStyle(1);
        }

        public void bind(final MessageItem message) {
            // Recycled rows are reset here, since a previous binding may have left these views in
            // another state.
            rewardView.setVisibility(View.GONE);
            noticeBody.setVisibility(View.VISIBLE);

            //0 未读，1 已读
            if(message.getIsRead() == 0){
               unreadView.setVisibility(View.VISIBLE);
                // Unread rows always show a count of "1", not a real number.
                unreadView.setText("1");
            }else{
                unreadView.setVisibility(View.GONE);
            }

            timeView.setText(ChatTimeFormatter.formatRelativeTime(message.getTime(), context));
            TextViewUtils.setText(nameView, message.getTitle());

            contentView.setText(message.getSubtitleStr());

            // An empty logo leaves the previous image on a recycled row.
            if (!TextUtils.isEmpty(message.getLogo())) {
                avatar.setImage(message.getLogo());
            }

            // A listener is attached even when the delete view is hidden.
            deleteView.setOnClickListener(new DeleteClickListener2(this, message));
            if (TextUtils.isEmpty(message.getDeleteUrl())) {
                setDeleteVisible(false);
            } else {
                setDeleteVisible(true);
            }
        }

        public void setDeleteVisible(boolean visible) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            int margin;
            if (visible) {
                deleteView.setVisibility(View.VISIBLE);
                // 81dp is the delete button's width; a negative right margin of that size pushes
                // the content over to make room for it.
                margin = 81;
            } else {
                deleteView.setVisibility(View.GONE);
                margin = 0;
            }
            params.rightMargin = -DensityUtils.dpToPx(container.getContext(), margin);
            container.setLayoutParams(params);
        }
    }
}
