package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;

/**
 * How another user joins a group (or group chat) with its QR code or invite code: scan the code
 * with the app's scanner, or type the invite code in "join by code".
 */
public class GroupScanInstructionsActivity extends BaseGroupActivity {

    static final String STEPS = "1. 打开应用，在“小组”页面点击右上角的“+”，选择“扫一扫”。\n\n"
            + "2. 将二维码放入取景框内，扫描成功后即可申请加入（需要验证的小组，等待管理员同意）。\n\n"
            + "3. 也可以选择“邀请码加入”，输入小组信息页上的邀请码加入。\n\n"
            + "4. 二维码和邀请码有有效期，过期后请向管理员索取新的二维码。\n\n"
            + "提示：未安装应用的用户，扫描二维码后会打开应用下载页面，安装后再扫描即可。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = GroupTitleBar.page(this, "扫码加入说明");
        ScrollView scroll = new ScrollView(this);
        TextView text = new TextView(this);
        int pad = DensityUtils.dp2px(this, 16);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(15);
        text.setTextColor(0xff333333);
        text.setLineSpacing(0, 1.2f);
        text.setText(STEPS);
        scroll.addView(text);
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }
}
