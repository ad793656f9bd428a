/*
 * List adapter that renders notice rows for a ListView. getView inflates item_notice once per
 * recycled view and keeps a NoticeViewHolder in the view's tag; bind then fills the row from the
 * notice at that position, choosing between a reward layout and the normal notice body by source
 * type. Each bind also attaches fresh recall, delete and, for rewards, user-name click listeners,
 * which reach the adapter's context and listener back through the holder.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.util.TimeFormatUtil;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.util.TextViewUtils;
import com.fanzhou.image.loader.ImageLoader2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter {
    private static ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Optional; DeleteClickListener checks it for null before calling, so leaving it unset only
     * skips that callback.
     */
    OnNoticeClickListener listener;

    /**
     * Assigned by reference in the constructor, so changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    private List<NoticeInfo> notices;
    Context context;

    private static final int ITEM_VIEW_TYPE = 0;

    public interface OnNoticeClickListener {
        void onNoticeClick(NoticeInfo info);
    }

@Override
    public int getCount() {
        return notices.size();
    }

    public NoticeInfo getNotice(int position) {
        return notices.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a notice when the list changes.
        return position;
    }

    public NoticeAdapter(Context context, List<NoticeInfo> notices) {
        this.context = context;
        this.notices = notices;
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder noticeViewHolder = null;
        // A null convertView means there is no row to recycle: inflate one and store its holder in
        // the tag, so later calls reuse the looked-up child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, null);
            noticeViewHolder = new NoticeViewHolder(convertView);
            convertView.setTag(noticeViewHolder);
        } else {
            noticeViewHolder = (NoticeViewHolder) convertView.getTag();
        }

        NoticeInfo noticeInfo = getNotice(position);
        noticeViewHolder.bind(noticeInfo);
        return convertView;
    }

    /**
     * Holds the child views of one row so bind can update them without repeated lookups; as an
     * inner class it reads the adapter's context directly.
     */
    public class NoticeViewHolder {
        // the owning adapter, read by the click listeners
        final NoticeAdapter adapter = NoticeAdapter.this;

        public GroupAvatar avatar;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView deleteView;
        public TextView recallView;
        public TextView unreadView;
        public LinearLayout itemContainer;

        public View bodyView;

        public LinearLayout rewardView;
        public TextView rewardUserView;
        public TextView subjectView;
        public TextView moneyView;
        public TextView rewardTimeView;

        public NoticeViewHolder(View v) {
            avatar = (GroupAvatar) ViewUtils.findById(v, R.id.iv_icon);
            itemContainer = (LinearLayout) ViewUtils.findById(v, R.id.itemContainer);
            nameView = (TextView) ViewUtils.findById(v, R.id.tvName);
            timeView = (TextView) ViewUtils.findById(v, R.id.tvTime);
            contentView = (TextView) ViewUtils.findById(v, R.id.tvContent);
            deleteView = (TextView) ViewUtils.findById(v, R.id.tvDelete);
            recallView = (TextView) ViewUtils.findById(v, R.id.tvRecall);
            unreadView = (TextView) ViewUtils.findById(v, R.id.tv_unread_count);

            bodyView = ViewUtils.findById(v, R.id.vNoticeBody);

            // The reward fields are looked up inside the reward container, so the layout must nest
            // them there.
            rewardView = (LinearLayout) v.findViewById(R.id.vReward);
            rewardUserView = (TextView) rewardView.findViewById(R.id.tvRewardUserName);
            subjectView = (TextView) rewardView.findViewById(R.id.tvSubjectName);
            moneyView = (TextView) rewardView.findViewById(R.id.tvRewardMoney);
            rewardTimeView = (TextView) rewardView.findViewById(R.id.tvRewardTime);

            avatar.setMode(1);
        }

        public void bind(NoticeInfo info) {
            // The unread badge shows the fixed text 1, and only when send_sign and isread are both
            // 0.
            if ((info.getSend_sign() == 0) && (info.getIsread() == 0)) {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(1 + "");
            } else {
                unreadView.setVisibility(View.GONE);
            }

            // Source type 3 rows use the reward layout; all others hide it and show the normal
            // body, so a recycled view never keeps the other layout visible.
            if (info.getSourceType() == 3) {
                bindReward(info);
            } else {
                rewardView.setVisibility(View.GONE);
                bodyView.setVisibility(View.VISIBLE);

                timeView.setText(TimeFormatUtil.formatTime(info.getInsertTime(), context));

                // The title falls back in order: title, content, a picture label when imgs is
                // non-empty, an attachment label when attachment is non-empty, else a generic
                // notice label.
                String title;
                if (TextUtils.isEmpty(info.getTitle())) {
                    if (!TextUtils.isEmpty(info.getContent())) {
                        title = info.getContent();
                    } else {
                        if ((info.getImgs() != null) && (!info.getImgs().isEmpty())) {
                            title = "【图片】";
                        } else if (!TextUtils.isEmpty(info.getAttachment())) {
                            title = "【附件】";
                        } else {
                            title = "通知";
                        }
                    }
                } else {
                    title = info.getTitle();
                }
                TextViewUtils.setText(nameView, title);

                // Rows with send_sign 0 put the sender's name before the read count; other rows
                // show the read count alone.
                if (info.getSend_sign() == 0) {
                    String creator = info.getCreaterName();
                    // Names over six characters are cut to the first five plus "...", so a
                    // seven-character name becomes five characters and the ellipsis, while a
                    // six-character name stays whole.
                    if ((creator != null) && (creator.length() > 6)) {
                        creator = creator.substring(0, 5) + "...";
                    }

                    // Status -1 shows only the read count; any other status shows read over total,
                    // e.g. 3/10.
                    if (info.getStatus() == -1) {
                        contentView.setText(context.getString(R.string.something_xuexitong_sender) + creator + "    " + context.getString(R.string.pcenter_contents_Read) + info.getCount_read());
                    } else {
                        contentView.setText(context.getString(R.string.something_xuexitong_sender) + creator + "    " + context.getString(R.string.pcenter_contents_Read) + info.getCount_read() + "/" + info.getCount_all());
                    }
                } else {
                    if (info.getStatus() == -1) {
                        contentView.setText(context.getString(R.string.pcenter_contents_Read) + info.getCount_read());
                    } else {
                        contentView.setText(context.getString(R.string.pcenter_contents_Read) + info.getCount_read() + "/" + info.getCount_all());
                    }
                }
            }
            avatar.setImage(info.getLogo());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
            // The recall view appears only for the current user's own notices, with the ids
            // compared as strings, whose status is not 1. The container's right margin is -161 dp
            // with recall shown and -81 dp without, an 80 dp difference.
            if (LoginManager.getInstance(context).getUid().equals("" + info.getCreaterId()) && info.getStatus() != 1) {
                params.rightMargin = DensityUtils.dp2px(context, -161f);
                itemContainer.setLayoutParams(params);
                recallView.setVisibility(View.VISIBLE);
            } else {
                params.rightMargin = DensityUtils.dp2px(context, -81f);
                itemContainer.setLayoutParams(params);
                recallView.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind because the view is recycled; each new one
            // captures this row's notice.
            recallView.setOnClickListener(new ActionClickListener(this, info));
            deleteView.setOnClickListener(new DeleteClickListener(this, info));
        }

        public void bindReward(NoticeInfo info) {
            bodyView.setVisibility(View.GONE);
            rewardView.setVisibility(View.VISIBLE);
            JSONObject obj;
            try {
                // Reward content is parsed as JSON, and optString yields an empty string for
                // missing keys, so the name's click listener may carry an empty uid.
                obj = new JSONObject(info.getContent());
                rewardUserView.setText(obj.optString("name"));
                subjectView.setText(obj.optString("sepcialName"));
                moneyView.setText(obj.optString("money"));
                rewardTimeView.setText(TimeFormatUtil.formatTime(info.getInsertTime(), context));

                String uid = obj.optString("uid");
                rewardUserView.setOnClickListener(new UserInfoClickListener(this, uid));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
}
