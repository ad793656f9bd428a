/*
 * Loads a red packet's status and shows it as a card. onAttach reads the packet id from the
 * arguments, and onCreateView wraps the layout in a view holder. onActivityCreated then starts the
 * status request on a shared single-thread executor. RedPacketLoadCallback passes the result to
 * showRedPacket, which fills the card and wires its click listeners. Both the grab route and the
 * details route go through openRedPacket, which starts the web viewer and finishes the host
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.chat.RedPacketForOpen;
import com.elnoren.mobile.chat.widget.RedPacketViewHolder2;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.task.LoadDataTask;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RedPacketOpenFragment extends BaseFragment2 {

    private String redPacketId;
    private int fromType;
    RedPacketViewHolder2 views;

    /**
     * The executor is static, so all instances share one background thread and status requests run
     * one at a time.
     */
    private static Executor executor  = Executors.newSingleThreadExecutor();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arg = getArguments();
        // Arguments must be set before attach; a null bundle would throw here.
        redPacketId = arg.getString("redPacketId");
        fromType = arg.getInt(CommonConstants.FROM_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_open_red_packet, null);
        views = new RedPacketViewHolder2(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here because it needs the views holder from onCreateView and the host
        // activity.
        loadRedPacket(redPacketId);
    }

    private void loadRedPacket(String packetId) {
        views.loadingView.setVisibility(View.VISIBLE);
        String url = UrlBuilder.packetStatusUrl(packetId);
        LoadDataTask<RedPacketForOpen> task;
        task = new LoadDataTask<RedPacketForOpen>(hostActivity.getApplicationContext(), url, RedPacketForOpen.class,
                new RedPacketLoadCallback(this));
        task.executeOnExecutor(executor);
    }

    void showRedPacket(RedPacketForOpen red) {
        // Status -1 skips the card entirely and goes straight to the details page, which finishes
        // this screen.
        if (red.getStatus() == -1) {
            openRedPacket(red.getId(), false);
            return;
        }

        // The card container is made visible only once packet data is present.
        views.container.setVisibility(View.VISIBLE);

        showSenderAvatar(red);

        // 设置名称
        views.userNameText.setText(red.getName());

        // 领取情况
        if (red.getStatus() == 1) {
            // 可以抢任务
            views.packetTitleText.setText(red.getTitle());
            // Status 1 means the packet can still be grabbed, so tapping the open icon grabs it.
            views.openIcon.setOnClickListener(new RedPacketGrabListener(this, red));
        } else {
            // Any other status hides the grab controls and shows the server's content text as a
            // tip instead.
            views.openIcon.setVisibility(View.GONE);
            views.sendDescText.setVisibility(View.GONE);
            views.packetTitleText.setVisibility(View.GONE);
            views.packetTipText.setVisibility(View.VISIBLE);
            views.packetTipText.setText(red.getContent());
        }
        // Packet type 3 gets no details link; INVISIBLE keeps the link's space in the layout.
        if (red.getPacketType() == 3) {
            views.moreInfoText.setVisibility(View.INVISIBLE);
        } else {
            views.moreInfoText.setOnClickListener(new RedPacketDetailListener(this, red));
            // Only type 1 gets this fixed description; other types keep the layout's text.
            if (red.getPacketType() == 1) {
                views.sendDescText.setText("发了一个拼手气红包");
            }
        }

        // The close button only finishes the host activity.
        views.closeButton.setOnClickListener(new CloseClickListener2(this));
    }

    private void showSenderAvatar(RedPacketForOpen red) {
        // 设置头像
        ImageDisplayUtil.displayImage(hostActivity, views.avatarView, red.getPicture(),
                R.drawable.icon_user_head_portrait);
        // Tapping the avatar opens the sender's profile by uid.
        views.avatarView.setOnClickListener(new RedPacketSenderClickListener(this, red));
    }

    /**
     * 打开红包详情
     */
    void openRedPacket(String packetId, boolean isOpenPacket) {
        WebViewerParams params = new WebViewerParams();
        // The boolean becomes the URL flag: grab gives 1 and details gives 0.
        String url = UrlBuilder.redpacketSplitUrl(packetId, isOpenPacket ? 1 : 0);
        params.setUrl(url);
        params.setUseClientTool(3);
        params.setCanPull(true);
        Intent intent = new Intent(hostActivity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        hostActivity.startActivity(intent);
        // The host activity finishes right after starting the viewer, so going back skips this
        // screen.
        hostActivity.finish();
    }
}
