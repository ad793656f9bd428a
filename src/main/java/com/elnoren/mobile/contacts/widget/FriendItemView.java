/*
 * Row view for one contact. bind fills in the name, unit, avatar and optional flower statistics,
 * and attaches an AvatarClickListener to the avatar. openUserInfo starts LoginInfoActivity for a
 * given uid. Child views are looked up in onFinishInflate, so bind and the button setters need an
 * inflated view. Three setters reveal different action buttons and give the row container a
 * negative right margin equal to their width.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.TextViewUtils;
import com.fanzhou.bookstore.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;

/***
 * 好友列表子项
 */
public class FriendItemView extends LinearLayout {

    /***
     * 父itemView
     */
    public View itemContainer;

    /***
     * 头像
     */
    public ImageView iconView;

    /***
     * 姓名
     */
    public TextView nameView;

    /***
     * 删除按钮
     */
    public TextView deleteView;

    /***
     * 删除关注按钮
     */
    public TextView attentionDeleteView;

    /***
     * 移动按钮
     */
    public TextView moveView;

    /***
     * 单位
     */
    public TextView unitView;

    /***
     * 数量
     */
    public TextView countView;

    /***
     * 关注
     */
    public TextView attentionView;
    public CheckBox checkBox;

    public ImageView arrowView;

    public TextView groupNameView;
    public TextView timeView;

    public FriendFlowerData flowerData;

    /**
     * Set by bind; getPersonInfo returns null before the first bind.
     */
    ContactPersonInfo personInfo;

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Constructor context, used to load the avatar and to start the profile activity.
     */
    private Context context;
    public StatisUserDataView flowerView;

    public FriendItemView(Context context) {
        // Delegates with null attributes so both constructors store the context.
        this(context, null);
    }

    public FriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemContainer = findViewById(R.id.itemContainer);
        checkBox = (CheckBox) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.cb_selected);
        iconView = (ImageView) findViewById(com.elnoren.reader.R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        attentionDeleteView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvAttentionDelete);
        moveView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvMove);

        unitView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_unit);
        attentionView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_attention);
        arrowView = (ImageView) findViewById(com.elnoren.bookshelf.R.id.ivRightArrow);
        countView = (TextView) findViewById(com.fanzhou.core.R.id.tvCount);

        groupNameView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvGroupName);
        timeView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTime);
        flowerView = (StatisUserDataView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.userFlower);
    }

    public ContactPersonInfo getPersonInfo() {
        return personInfo;
    }

    /**
     * activeStage selects stage 1 for the flower view when true and stage 0 otherwise.
     */
    public void bind(ContactPersonInfo info, boolean activeStage) {
        personInfo = info;
        TextViewUtils.setText(nameView, personInfo.getShowName());
        unitView.setText(personInfo.getSchoolname());
        UserFlowerData flowerData = info.getUserFlowerData();
        // Hidden when the person has no flower data, so figures from an earlier bind do not stay
        // shown.
        if (flowerData != null) {
            UserInfo user = info.toUserInfo();
            flowerView.bindDataWithStage(flowerData, user, activeStage ? 1 : 0);
            flowerView.setVisibility(VISIBLE);
        } else {
            flowerView.setVisibility(GONE);
        }

        // 加载头像
        String icon = personInfo.getPic();
        iconView.setTag(icon);

        ImageDisplayUtil.displayImage(context, iconView, icon, com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);

        // A new listener object is attached on every bind and replaces the previous one.
        iconView.setOnClickListener(new AvatarClickListener(this));
    }

    final void openUserInfo(int uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        // The uid travels as a String extra, not an int.
        intent.putExtra("uid", "" + uid);
        context.startActivity(intent);
    }

    /**
     * Move and delete appear together. Showing them gives a 120 dp negative margin, and hiding
     * them resets it to 0.
     */
    public void setShowDelButton(boolean showDel) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
        moveView.setVisibility(showDel ? VISIBLE : GONE);
        deleteView.setVisibility(showDel ? VISIBLE : GONE);
        int rightMargin = showDel ? 120 : 0;
        layoutParams.rightMargin = -DensityUtils.dp2px(getContext(), rightMargin);
        itemContainer.setLayoutParams(layoutParams);
    }

    /**
     * Only move is shown, so the container is offset by 60 dp, half of the move-plus-delete width.
     */
    public void showMoveOnly() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
        moveView.setVisibility(VISIBLE);
        deleteView.setVisibility(GONE);
        int rightMargin = 60;
        layoutParams.rightMargin = -DensityUtils.dp2px(getContext(), rightMargin);
        itemContainer.setLayoutParams(layoutParams);
    }

    /**
     * Hides move and delete first, so only the attention delete button can be visible. It gets an
     * 80 dp offset when shown and 0 when hidden.
     */
    public void setShowAttentionDelButton(boolean showDel) {
        deleteView.setVisibility(GONE);
        moveView.setVisibility(GONE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
        int rightMargin = DensityUtils.dp2px(getContext(), 80f);
        attentionDeleteView.setVisibility(showDel ? VISIBLE : GONE);
        layoutParams.rightMargin = -(showDel ? rightMargin : 0);
        itemContainer.setLayoutParams(layoutParams);
    }
}
