/*
 * Holds references to the views of a red packet layout, looked up once in the constructor so
 * callers can set text, images and listeners through the public fields.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.CircleImageView;

public class RedPacketViewHolder2 {
    public RelativeLayout container;
    public Button closeButton;
    public CircleImageView avatarView;
    public TextView userNameText;
    public TextView sendDescText;
    public TextView packetTitleText;
    public TextView packetTipText;
    public TextView moreInfoText;
    public ImageView openIcon;
    public RelativeLayout loadingView;
    public TextView loadingText;

    /**
     * Most views are searched inside container, so they must sit under vMain; loadingView is found
     * from the whole view and loadingText inside it. If vMain or viewLoading is absent, the next
     * lookup on it throws NullPointerException.
     */
    public RedPacketViewHolder2(View view) {
        container = (RelativeLayout) view.findViewById(R.id.vMain);
        closeButton = (Button) container.findViewById(R.id.btnClose);
        avatarView = (CircleImageView) container.findViewById(R.id.iv_avatar);
        userNameText = (TextView) container.findViewById(R.id.tv_user_name);
        sendDescText = (TextView) container.findViewById(R.id.tv_send_desc);
        packetTitleText = (TextView) container.findViewById(R.id.tv_packet_title);
        packetTipText = (TextView) container.findViewById(R.id.tv_packet_tip_msg);
        moreInfoText = (TextView) container.findViewById(R.id.tv_more_info);
        openIcon = (ImageView) container.findViewById(R.id.iv_open);
        loadingView = (RelativeLayout) view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingText = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
    }
}
