/*
 * Screen for composing a red packet. onAttach reads the chat context from the arguments, and
 * onActivityCreated picks the packet type, binds the header and listeners, and starts loading the
 * limits config and a default blessing. The watcher and listener classes in this package read and
 * write its package-private fields (viewHolder, packetType, totalFee, uuid, redPacketCfg,
 * attRedPacket) as shared form state. sendRedPacket posts the order, and SendRedPacketCallback
 * opens payment. A successful payment result in onActivityResult then returns the packet
 * attachment to the chat.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.RedPacketForPay;
import com.elnoren.mobile.chat.bean.RedPacketBless;
import com.elnoren.mobile.chat.bean.RedPacketCfg;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.widget.RedPacketViewHolder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.easemob.chat.EMGroup;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.task.PostDataTask;
import com.fanzhou.util.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CreateRedPacketFragment extends BaseFragment2 {

    /**
     * Request code for the payment screen, computed by shifting a string's hash right by 17 bits.
     * SendRedPacketCallback launches with it, and onActivityResult matches on it.
     */
    public final static int REQUEST_CODE_PAY =
            "OpenPayJsProtocalExecutor".hashCode() >> 17;

    /**
     * Static, so config, blessing and send requests from every instance share the same two
     * threads.
     */
    private static Executor executor = Executors.newFixedThreadPool(2);

    RedPacketViewHolder viewHolder;
    /**
     * Read only when no group id is passed; a non-empty value switches the form to single-person
     * type 3.
     */
    private String personId;
    /**
     * Set by SendRedPacketCallback from the order response and wrapped into the result by
     * finishWithResult.
     */
    AttRedPacket attRedPacket;
    /**
     * Assigned by RedPacketCfgCallback, which also substitutes default limits when the fee or size
     * is zero.
     */
    RedPacketCfg redPacketCfg;
    private int chatType;
    private RedPaperParam redPaperParam;

    /**
     * 红包类型：1 拼手气，2 普通，3 单人
     */
    int packetType = 1;

    /**
     * Starts from the arguments and is replaced by the group's affiliation count when a group id
     * resolves.
     */
    private int memberCount = 0;

    /**
     * 金额,分
     */
    int totalFee;
    /**
     * Request id sent with each order. It is cleared on amount, count or title edits, on mode
     * toggle, on resume and after a successful order, and is reused otherwise.
     */
    String uuid = null;

    /**
     * Main-thread handler used to hide the keyboard shortly after loading starts.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt(CommonConstants.KEY_CHAT_TYPE);
            memberCount = args.getInt("memberCount");
            String emGroupId = args.getString("emGroupId");
            redPaperParam = (RedPaperParam) args.getParcelable("attachs");
            // A group id takes precedence: personId is read only when no group id is given.
            if (!TextUtils.isEmpty(emGroupId)) {
                EMGroup emGroup = ChatManager.getGroupWithMembers(emGroupId);
                if (emGroup == null) {
                    ToastUtils.showText(this.activity, "获取群聊信息失败！");
                    this.activity.finish();
                } else {
                    memberCount = emGroup.getAffiliationsCount();
                }
            } else {
                personId = args.getString("personId");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_red_packet, null);
        viewHolder = new RedPacketViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewHolder.tvTitle.setText("发红包");
        // Group, class and subgroup chats always proceed. Any other chat type needs either a
        // member count or a person id, otherwise the screen closes.
        if (chatType != CommonConstants.TYPE_GROUP_CHAT
                && chatType != CommonConstants.TYPE_CLASS_CHAT
                && chatType != CommonConstants.CHAT_SUBGROUP
                && memberCount == 0 && TextUtils.isEmpty(personId)) {
            ToastUtils.showText(activity, "获取信息失败！");
            activity.finish();
        } else {
            if (!TextUtils.isEmpty(personId)) {
                // A single-person chat forces type 3; otherwise the default lucky type 1 stays.
                packetType = 3;
            }
            // Labels are set first, then listeners, then the network loads that fill redPacketCfg
            // and the title hint.
            bindHeader();
            bindListeners();
            loadData();
        }
    }

    /**
     * 头部显示
     */
    private void bindHeader() {
        // Type 3 hides the count row, member count, mode switch and lucky tag, because
        // getPacketCount returns 1 for this type.
        if (packetType == 3) {
            viewHolder.countLayout.setVisibility(View.GONE);
            viewHolder.tvMemberCount.setVisibility(View.GONE);
            viewHolder.modeSwitchLayout.setVisibility(View.GONE);
            viewHolder.tvAmountLabel.setText("金额");
            viewHolder.spellTagView.setVisibility(View.GONE);
        } else {
            if (memberCount > 0) {
                // Group chats get one wording; every other chat with members gets the alternate
                // wording.
                String tip = chatType == CommonConstants.TYPE_GROUP_CHAT
                        ? String.format("本小组共%d人", memberCount)
                        : String.format("本群聊共%d人", memberCount);
                viewHolder.tvMemberCount.setText(tip);
            } else {
                viewHolder.tvMemberCount.setVisibility(View.GONE);
            }
            updateTypeUi();
        }
    }

    private void bindListeners() {
        viewHolder.btnBack.setOnClickListener(new CloseClickListener(this));
        viewHolder.tvModeSwitch.setOnClickListener(new ToggleModeClickListener(this));
        viewHolder.btnSend.setOnClickListener(new SendClickListener(this));
        // Sending starts disabled; refreshSendButton makes it clickable only after validation
        // passes.
        viewHolder.btnSend.setClickable(false);
        viewHolder.etCount.addTextChangedListener(new CountTextWatcher(this));
        viewHolder.etAmount.addTextChangedListener(new AmountTextWatcher(this));
        viewHolder.etTitle.addTextChangedListener(new TitleTextWatcher(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen, such as payment, clears the request id so the next send
        // gets a new one.
        uuid = null;
    }

    /**
     * 加载网络配置数据
     */
    private void loadData() {
        String vipRedPacketCfgUrl = UrlBuilder.vipRedPacketCfgUrl(activity);
        // The config result goes to RedPacketCfgCallback, which shows the loading view while the
        // request runs.
        new NetworkTask<>(activity, vipRedPacketCfgUrl,
                RedPacketCfg.class, new RedPacketCfgCallback(this))
                .executeOnExecutor(executor, new String[0]);
        // Hides the soft keyboard 100 ms after the loads are started.
        handler.postDelayed(new DelayedLoadRunnable(this), 100);
        loadBless();
    }

    /**
     * 加载祝福语
     */
    private void loadBless() {
        String blessUrl = UrlBuilder.redPacketBlessUrl(activity);
        new NetworkTask<>(activity, blessUrl,
                RedPacketBless.class, new BlessCallback(this))
                .executeOnExecutor(executor, new String[0]);
    }

    /**
     * 获取红包数量
     *
     * @return 数量
     */
    final int getPacketCount() {
        // Returns 0 for an empty or non-numeric count field. Validators treat 0 as invalid, and
        // the amount calculations treat it as a multiplier of 1.
        int count;
        if (packetType == 3) {
            count = 1;
        } else {
            String countText = viewHolder.etCount.getText().toString();
            count = 0;
            try {
                count = Integer.parseInt(countText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }


    /**
     * 更新红包类型UI
     */
    final void updateTypeUi() {
        // Lucky type shows the stored total as the amount. Normal type shows the per-packet share
        // and rounds totalFee to a multiple of the count.
        if (packetType == 1) {
            viewHolder.tvAmountLabel.setText("总额");
            viewHolder.spellTagView.setVisibility(View.VISIBLE);
            // 拼手气红包，金额为总额
            if (totalFee > 0) {
                viewHolder.etAmount.setText(formatFee(totalFee));
            }
            viewHolder.tvModeTip.setText("当前为拼手气红包，");
            viewHolder.tvModeSwitch.setText("改为普通红包");
        } else {
            viewHolder.tvAmountLabel.setText("单个金额");
            viewHolder.spellTagView.setVisibility(View.GONE);
            // 普通红包， 单个金额为金额 / 数量
            if (totalFee > 0) {
                int packetCount = getPacketCount();
                // With a count of 0 or 1 the amount field is left as it is, and there is no
                // division by zero.
                if (packetCount > 1) {
                    // Example: 100 cents over 3 packets gives 33 per packet (half up), and
                    // totalFee becomes 99 so it is an exact multiple.
                    BigDecimal amount = new BigDecimal(totalFee).divide(
                            new BigDecimal(packetCount), 0, BigDecimal.ROUND_HALF_UP);
                    int fee = amount.intValue();
                    totalFee = amount.multiply(new BigDecimal(packetCount)).intValue();
                    viewHolder.etAmount.setText(formatFee(fee));
                    viewHolder.tvTotalAmount.setText("￥" + formatFee(totalFee));
                }
            }
            viewHolder.tvModeTip.setText("当前为普通红包，");
            viewHolder.tvModeSwitch.setText("改为拼手气红包");
        }
    }

    /**
     * 四舍五入取整
     */
    public int toCents(double f) {
        // Rounds half up to an int; for example, 2.5 gives 3 and 2.4 gives 2.
        return new BigDecimal(f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 转为分
     */
    int parseCents(String yuanText) {
        int yuan;
        try {
            // Multiplies yuan by 100 and truncates with intValue, so "1.234" gives 123 cents. Any
            // unparseable text yields 0 instead of throwing.
            yuan = new BigDecimal(yuanText).multiply(new BigDecimal(100)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            yuan = 0;
        }
        return yuan;
    }

    /**
     * 设置总金额（分）并显示
     */
    public void setTotalFee(int fee) {
        // Stores the total in cents and updates the total label in the same step, so the label
        // follows each validation result.
        totalFee = fee;
        viewHolder.tvTotalAmount.setText("￥" + formatFee(totalFee));
    }

    /**
     * 格式化金额
     */
    public String formatFee(int fee) {
        // Divides the cents by 100 to two decimals, then formats with grouping and up to two
        // fraction digits. For example, 123456 gives "1,234.56" and 100 gives "1".
        BigDecimal amount = new BigDecimal(fee).divide(
                new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        double d = amount.doubleValue();
        DecimalFormat df = new DecimalFormat(",###.##");
        return df.format(d);
    }

    /**
     * 是否合法
     */
    final void refreshSendButton() {
        // validateAmounts runs first because it recomputes totalFee, which the checks below read.
        validateAmounts();
        int count = getPacketCount();
        // Stays disabled when the count is outside 1..size, the total is not positive or exceeds
        // the fee limit, or the total is below one cent per packet. For example, 5 packets with a
        // 3-cent total stay disabled.
        if (count < 1
                || count > redPacketCfg.getSize()
                || totalFee <= 0
                || totalFee > redPacketCfg.getFee()
                || count > totalFee) {
            viewHolder.sendDisabledMask.setVisibility(View.VISIBLE);
            viewHolder.btnSend.setClickable(false);
        } else {
            viewHolder.sendDisabledMask.setVisibility(View.GONE);
            viewHolder.btnSend.setClickable(true);
        }
    }

    /**
     * 验证金额
     */
    public void validateAmounts() {
        // A count above the configured size, or an amount above the fee limit, shows an error and
        // returns early with totalFee zeroed. Otherwise totalFee is recomputed from the amount.
        // The tip is hidden unless the lucky per-packet minimum fails.
        String count = viewHolder.etCount.getText().toString();
        if (!count.isEmpty()) {
            try {
                if (Integer.parseInt(count) > redPacketCfg.getSize()) {
                    viewHolder.tvErrorTip.setVisibility(View.VISIBLE);
                    viewHolder.tvErrorTip.setText("一次最多可发" + redPacketCfg.getSize() + "个红包");
                    setTotalFee(0);
                    return;
                }
            } catch (NumberFormatException ignored) {
                setTotalFee(0);
            }
        }
        String amount = viewHolder.etAmount.getText().toString();
        if (!amount.isEmpty()) {
            try {
                viewHolder.etAmount.setTextColor(0xFF333333);
                int cents = parseCents(amount);
                // For non-lucky types the amount is per packet, so the total is amount times
                // count, with a count of 0 counting as 1.
                if (packetType != 1) {
                    int packetCount = getPacketCount();
                    int multiplier = packetCount == 0 ? 1 : packetCount;
                    cents = new BigDecimal(cents).multiply(new BigDecimal(multiplier)).intValue();
                }
                if (cents > redPacketCfg.getFee()) {
                    viewHolder.tvErrorTip.setVisibility(View.VISIBLE);
                    viewHolder.tvErrorTip.setText("单次支付总额不可超过" + redPacketCfg.getFormartFee());
                    setTotalFee(0);
                    return;
                }
                setTotalFee(cents);
            } catch (NumberFormatException ignored) {
                setTotalFee(0);
            }
        } else {
            setTotalFee(0);
        }
        int count1 = getPacketCount();
        // Lucky packets need at least one cent each, so a 10-cent total split over 20 packets is
        // rejected.
        if (packetType == 1
                && totalFee > 0
                && count1 > 0
                && totalFee < (count1)) {
            viewHolder.tvErrorTip.setVisibility(View.VISIBLE);
            viewHolder.tvErrorTip.setText("单个红包金额不可低于0.01元");
            setTotalFee(0);
        } else {
            viewHolder.tvErrorTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 发送红包
     */
    final void sendRedPacket() {
        String msgUrl = UrlBuilder.packetSendUrl();
        viewHolder.loadingView.setVisibility(View.VISIBLE);
        String title = viewHolder.etTitle.getText().toString().trim();
        // A blank title falls back to the hint, which BlessCallback fills with the loaded
        // blessing.
        if (TextUtils.isEmpty(title)) {
            title = viewHolder.etTitle.getHint().toString();
        }
        int count = getPacketCount();
        int fee;
        // The per-packet fee is the total divided by the count, rounded half up. The send button
        // is enabled only with a count of at least 1.
        if (packetType == 1) {
            fee = 0;
        } else {
            BigDecimal amount = new BigDecimal(totalFee).divide(
                    new BigDecimal(count), 0, BigDecimal.ROUND_HALF_UP);
            fee = amount.intValue();
        }
        // The id is kept until something clears it, so repeated taps on an unchanged form send the
        // same id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        // Lucky packets send the total with an empty per-packet fee, normal packets send the
        // per-packet fee with an empty total, and single packets send both.
        ArrayList pairs = UrlBuilder.toNameValuePairs(
                new String[]{"packetType", "total_fee", "fee", "size", "title", "attachs", "uuid"},
                (Object[]) new String[]{
                        packetType + "",
                        packetType == 1 ||
                                packetType == 3 ? totalFee + "" : "",
                        packetType == 1 ? "" : fee + "",
                        count + "",
                        title,
                        redPaperParam == null ? "" : JsonHelper.getInstance().toJson(redPaperParam),
                        uuid
                });
        // The response goes to SendRedPacketCallback, which hides the loading view and opens
        // payment on success.
        new PostDataTask<>(activity, msgUrl,
                pairs, RedPacketForPay.class, new SendRedPacketCallback(this))
                .executeOnExecutor(executor, new String[0]);
        hideSoftInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment returns the attachment; any other result leaves the form open.
        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithResult();
            }
        }
    }

    /**
     * Wraps attRedPacket in an attachment of type 19, returns it with RESULT_OK, and closes the
     * screen.
     */
    public void finishWithResult() {
        // 将红包附件返回聊天界面
        Intent data = new Intent();
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(19);
        attachment.setAtt_red_packet(attRedPacket);
        data.putExtra("attachment", attachment);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
