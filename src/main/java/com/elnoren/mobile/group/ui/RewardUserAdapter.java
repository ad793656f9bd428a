/*
 * Lists RewardListUserBean rows from a caller-owned list, building each row in code. Each row has
 * an avatar, a column with name and school, and a fee with its time on the right. A tap on a row
 * goes to the listener set through setOnUserClickListener, if one is set. Rows are not recycled:
 * getView builds a fresh row on every call and ignores convertView.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * The users who rewarded an item: avatar, name and school, what they gave and when; a tap opens
 * the user. The item's author (createId) is marked.
 */
public class RewardUserAdapter extends BaseAdapter {

    public interface OnUserClickListener {
        void onUserClick(RewardListUserBean user);
    }

    private final Context context;
    private final List<RewardListUserBean> users;
    private final List<UserFlower> flowers;
    private final ContactManager contactManager;
    private final String createId;
    /**
     * May stay null, and taps are then ignored. It is read at tap time, so setting it after rows
     * are built still works.
     */
    private OnUserClickListener listener;

    public RewardUserAdapter(Context context, List<RewardListUserBean> users, List<UserFlower> flowers,
                             ContactManager contactManager, String createId) {
        this.context = context;
        this.users = users;
        this.flowers = flowers;
        this.contactManager = contactManager;
        this.createId = createId;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public RewardListUserBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they don't stay tied to a user if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RewardListUserBean user = getItem(position);
        // 12dp of padding goes around the row and between the avatar and the texts; the avatar
        // itself is a 40dp square.
        int padding = DensityUtils.dp2px(context, 12);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default head stays when the photo URL is empty. Otherwise it shows until the image
        // loader replaces it.
        avatar.setImageResource(R.drawable.default_head);
        if (!StringUtils.isEmpty(user.getPhoto())) {
            ImageLoader2.getInstance().displayImage(user.getPhoto(), avatar);
        }
        int size = DensityUtils.dp2px(context, 40);
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextColor(0xff333333);
        // createId is compared with the uid turned into a string. For example, createId "42" and
        // uid 42 append the author mark to the name.
        String author = StringUtils.isEqual(createId, String.valueOf(user.getUid())) ? "（作者）" : "";
        name.setText(user.getName() + author);
        texts.addView(name);
        TextView school = new TextView(context);
        school.setTextColor(0xff999999);
        school.setText(user.getSchoolName());
        texts.addView(school);
        // Width 0 with weight 1 lets the text column take all the space the avatar and fee leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView fee = new TextView(context);
        fee.setGravity(Gravity.RIGHT);
        fee.setTextColor(0xffe5533b);
        // An empty fee blanks the whole field, time included. Otherwise the fee sits on the first
        // line, and dstime, or nothing when it is null, on the second.
        fee.setText(StringUtils.isEmpty(user.getFee()) ? "" : user.getFee() + "\n" + (user.getDstime() == null ? "" : user.getDstime()));
        row.addView(fee);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(user);
                }
            }
        });
        return row;
    }
}
