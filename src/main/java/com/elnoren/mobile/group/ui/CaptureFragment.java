/*
 * Builds its whole page in code: a hidden content box plus a tip line, which doubles as a retry
 * button while no group is shown. It then loads the group for the scanned code. The loaded group
 * is kept in the group field; showGroup draws it and onAction branches on it. A member opens the
 * group detail, a group that checks its members goes through JoinRequestPopup, and any other group
 * is joined directly, after which the local copy is updated and cached. Network answers are
 * dropped once the fragment is no longer added.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.GroupImage;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * The group of a scanned group QR code ("CaptureIsbn": "GROUP:" and the group's code): the group
 * is looked up (group/qrGroupInfo), shown with its logo, name and members, and joined from here
 * (at once, or by a request when the group checks its members); a member opens it.
 */
public class CaptureFragment extends BaseFragment {

    /**
     * Removed from the scanned text when present. Text without it is used whole, after trimming.
     */
    static final String PREFIX = "GROUP:";
    /**
     * The loader id handed to JoinRequestPopup together with this fragment's loader manager.
     */
    static final int LOADER_JOIN = 61;

    String code;
    Group group;
    GroupAvatar logoView;
    TextView nameView;
    TextView infoView;
    TextView tipView;
    Button actionButton;
    View content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String scanned = getArguments() == null ? null : getArguments().getString("CaptureIsbn");
        // Example: "GROUP: abc " becomes "abc", and " abc" becomes "abc". A missing argument
        // leaves code null, which leads to the unreadable-code tip.
        code = scanned == null ? null : scanned.startsWith(PREFIX) ? scanned.substring(PREFIX.length()).trim() : scanned.trim();

        LinearLayout page = GroupTitleBar.page(activity, "加入小组");
        page.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // A base padding of 20dp; the box's top padding and the button's margin use twice that.
        int pad = DensityUtils.dp2px(activity, 20);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad * 2, pad, pad);
        logoView = new GroupAvatar(activity);
        int size = DensityUtils.dp2px(activity, 80);
        box.addView(logoView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(activity);
        nameView.setTextSize(18);
        nameView.setTextColor(0xff333333);
        nameView.setPadding(0, pad / 2, 0, 0);
        box.addView(nameView);
        infoView = new TextView(activity);
        infoView.setTextColor(0xff999999);
        box.addView(infoView);
        actionButton = new Button(activity);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundColor(0xff0099ff);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 44));
        buttonParams.setMargins(0, pad * 2, 0, 0);
        box.addView(actionButton, buttonParams);
        // Stays hidden until showGroup has a group to draw.
        box.setVisibility(View.GONE);
        content = box;
        page.addView(box);

        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(0xff999999);
        tipView.setPadding(pad, pad * 2, pad, pad);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry happens only while nothing is shown and a code exists. Taps after
                // success, or with an empty code, do nothing.
                if (group == null && !StringUtils.isEmpty(code)) {
                    load();
                }
            }
        });
        page.addView(tipView);
        if (StringUtils.isEmpty(code)) {
            tipView.setText("无法识别的小组二维码");
        } else {
            load();
        }
        return page;
    }

    /** group/qrGroupInfo: code, uid → {"result":1,"data":Group}. */
    final void load() {
        tipView.setText("正在查找小组…");
        tipView.setVisibility(View.VISIBLE);
        String url = UrlBuilder.url("group", "qrGroupInfo", "code", code, "uid", UrlBuilder.getUid(activity));
        GroupRequest.get(url, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                // The answer can arrive after the fragment is detached, when touching its views
                // would fail, so it is dropped.
                if (!isAdded()) {
                    return;
                }
                Group found = null;
                if (ok) {
                    // A parse failure counts the same as a missing group.
                    try {
                        found = JsonListParser.parseObject(answer.optString("data"), Group.class);
                    } catch (Exception e) {
                        found = null;
                    }
                }
                if (found == null) {
                    // A successful request without a group shows the expired-code text, and a
                    // failed one shows the server's message. Both add the retry hint.
                    tipView.setText((ok ? "二维码已失效" : message) + "\n点击重试");
                    return;
                }
                group = found;
                showGroup();
            }
        });
    }

    final void showGroup() {
        tipView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        GroupImage logo = group.getLogo_img();
        // The logo's small image is preferred; otherwise GroupAvatar draws from the group's photo
        // list.
        if (logo != null && !StringUtils.isEmpty(logo.getLitimg())) {
            logoView.setImage(logo.getLitimg());
        } else {
            logoView.setImage(group.getPhotoList());
        }
        nameView.setText(group.getName());
        // Example: a creator name X and 12 members give "创建者：X  12位成员". Without a creator name
        // only the count is shown.
        String creator = StringUtils.isEmpty(group.getCreateRealName()) ? "" : "创建者：" + group.getCreateRealName() + "  ";
        infoView.setText(creator + group.getMem_count() + "位成员");
        // The order matters: membership wins over the lock, and the lock wins over the check flag.
        // A member of a locked group can therefore still enter it.
        if (group.getStatus_join() == 1) {
            actionButton.setText("进入小组");
        } else if (group.getLockAdd() == 1) {
            actionButton.setText("小组已锁定，不能加入");
            actionButton.setEnabled(false);
        } else {
            actionButton.setText(group.getIsCheck() == 1 ? "申请加入" : "加入小组");
        }
    }

    final void onAction() {
        // Taps made before a group has loaded are ignored.
        if (group == null) {
            return;
        }
        if (group.getStatus_join() == 1) {
            // The scan page closes behind the opened group detail.
            GroupDetailLauncher.openGroupDetail(activity, group);
            activity.finish();
        } else if (group.getIsCheck() == 1) {
            JoinRequestPopup popup = new JoinRequestPopup(activity, group, getLoaderManager(), LOADER_JOIN);
            popup.show(content, new JoinRequestPopup.JoinRequestCallback() {
                @Override
                public void onSubmitStart() {
                    // The button stays disabled while the request runs. Every other callback of
                    // the popup enables it again.
                    actionButton.setEnabled(false);
                }

                @Override
                public void onJoinSucceeded(Group g, String message) {
                    actionButton.setEnabled(true);
                    ToastUtils.showText(activity, StringUtils.isEmpty(message) ? "申请已发送，请等待管理员同意" : message);
                    // After a request the button is relabelled and disabled again. status_join is
                    // left unchanged, since the request still waits for approval.
                    actionButton.setText("已申请");
                    actionButton.setEnabled(false);
                }

                @Override
                public void onResult(TData<String> requestData) {
                    actionButton.setEnabled(true);
                }

                @Override
                public void onError(String message) {
                    actionButton.setEnabled(true);
                    ToastUtils.showText(activity, message);
                }

                @Override
                public void onDismissed() {
                    actionButton.setEnabled(true);
                }
            });
        } else {
            join();
        }
    }

    /** group/joinGroup for a group that lets anyone in. */
    final void join() {
        // Disabled while the request is in flight, so repeated taps do not send it twice.
        actionButton.setEnabled(false);
        GroupRequest.get(UrlBuilder.getJoinGroupUrl(UrlBuilder.getUid(activity), group.getId()), new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                if (!isAdded()) {
                    return;
                }
                actionButton.setEnabled(true);
                if (!ok) {
                    ToastUtils.showText(activity, message);
                    return;
                }
                ToastUtils.showText(activity, StringUtils.isEmpty(message) ? "已加入小组" : message);
                // The local copy is updated instead of reloaded: it is marked as joined, gains one
                // member and is stored in GroupCache. showGroup then turns the button into the
                // enter action.
                group.setStatus_join(1);
                group.setMem_count(group.getMem_count() + 1);
                GroupCache.getInstance().add(group);
                showGroup();
            }
        });
    }
}
