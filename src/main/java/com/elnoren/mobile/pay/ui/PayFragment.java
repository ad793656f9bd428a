/*
 * Payment screen where the user picks WeChat, Alipay or wallet and then pays. On attach it reads
 * the amount and order from its arguments and the last used method from preferences. On activity
 * creation it either hides the wallet or loads the balance through BalanceTask. Submitting sends
 * the order to the server through PayQueryTask, whose reply starts the WeChat SDK or the Alipay
 * task, or reports wallet success at once. Network and SDK tasks run one at a time on a static
 * single-thread executor, and results end in showPayResult, which PayResultEvent also reaches
 * through EventBus.
 */
package com.elnoren.mobile.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.pay.result.PayResultEvent;
import com.elnoren.mobile.util.PrefUtil;
import com.fanzhou.AppConfig;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends BaseFragment2 {

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private TextView moneyView;
    /**
     * The package-private views below are used directly by BalanceTask, the click listeners and
     * the other tasks in this package.
     */
    View mainView;
    LinearLayout walletLayout;
    CheckBox walletCheck;
    TextView balanceView;
    View walletMask;
    private LinearLayout wxLayout;
    CheckBox wxCheck;
    private LinearLayout aliLayout;
    CheckBox aliCheck;
    Button confirmButton;
    View loadingView;
    TextView loadingText;

    /**
     * The executor is static and single-threaded, so balance loading, pay queries, the Alipay call
     * and verification from every instance run one after another, in the order they were
     * submitted.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler();//主线程中的handler

    /**
     * 支付的金额，单位：分
     */
    int money;
    /**
     * 待支付的信息
     */
    String orderInfo;
    /**
     * 正在使用的支付方式：1 微信，2 支付宝，3 钱包
     */
    int payType = 3;


    /**
     * 在进入支付页面时就生成了一个交易码，整个支付过程中保持不变。
     */
    String requestUuid = UUID.randomUUID().toString();

    /**
     * Set from the arguments. A value of 2 hides the wallet and skips the balance request, and 3
     * titles the screen 发红包; any other value loads the balance.
     */
    private int category;
    private String orderTitle;

    /**
     * Created only in onAttach when money is non-zero; used for the availability checks and for
     * sending WeChat pay requests.
     */
    private IWXAPI wxApi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay, null);

        bindViews(rootView);

        return rootView;
    }

    //binding views
    private void bindViews(View rootView) {
        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
        titleView = (TextView)rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
        rightButton  = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnRight);
        moneyView = (TextView) rootView.findViewById(R.id.tvMoney);

        mainView = rootView.findViewById(R.id.vMain);

        walletLayout = (LinearLayout) rootView.findViewById(R.id.vg_wallet_pay);
        walletCheck = (CheckBox) rootView.findViewById(R.id.cb_wallet_selected);
        balanceView = (TextView) rootView.findViewById(R.id.tv_balances);

        walletMask = rootView.findViewById(R.id.vWalletMask);

        wxLayout = (LinearLayout) rootView.findViewById(R.id.vg_wx_pay);
        wxCheck = (CheckBox) wxLayout.findViewById(R.id.cb_wx_selected);
        aliLayout = (LinearLayout) rootView.findViewById(R.id.vg_ali_pay);
        aliCheck = (CheckBox) aliLayout.findViewById(R.id.cb_ali_selected);

        confirmButton = (Button) rootView.findViewById(io.vov.vitamio.R.id.btnOk);

        loadingView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingText = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvLoading);

        titleView.setText("支付");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered here and unregistered in onDetach, so onPayResult only receives events while
        // the fragment is attached.
        EventBus.getDefault().register(this);

        // Restores the method last saved by a row click; falls back to 3 (wallet) when nothing was
        // saved.
        payType = (int) PrefUtil.get(this.activity, "last_pay_type", 3);

        Bundle args = getArguments();
        if (args != null) {
            money = args.getInt("money");
            orderInfo = args.getString("orderInfo");

            category = args.getInt("category");
            orderTitle = args.getString("orderTitle");
        }
        // Zero covers both a missing money argument and a missing bundle, since the field defaults
        // to 0; in that case the activity is closed instead of offering payment.
        if (money == 0) {
            ToastUtils.showText(this.activity, "支付参数错误！");
            this.activity.finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(this.activity, null);
            wxApi.registerApp(AppConfig.WX_APP_ID);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String money = formatMoney(this.money);
        moneyView.setText(money);

        //bind listeners
        walletLayout.setOnClickListener(new WalletClickListener(this));

        wxLayout.setOnClickListener(new WxClickListener(this));

        aliLayout.setOnClickListener(new AliClickListener(this));

        confirmButton.setOnClickListener(new SubmitClickListener(this));

        // With the wallet hidden, a remembered wallet choice falls back to WeChat so that a
        // visible option is ticked; for example, a saved 3 becomes 1.
        if(category == 2){
            walletLayout.setVisibility(View.GONE);
            if(payType == 3){
                payType = 1;
            }
            selectPayType(payType);
        }else {
            //loading show
            loadingView.setVisibility(View.VISIBLE);
            // The main area and confirm button stay hidden until BalanceTask reveals them once the
            // balance response arrives.
            mainView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);

            // 拉取钱包信息
            loadBalance();
        }
        if(category == 3){
            titleView.setText("发红包");
        }else {
            if(!TextUtils.isEmpty(orderTitle)){
                titleView.setText(orderTitle);
            }
        }
    }



    /**
     * Stored under last_pay_type and read back in onAttach on the next visit. Only the row click
     * listeners call this, so the fallbacks to WeChat are not saved.
     */
    void savePayType(int payType) {
        PrefUtil.put(activity, "last_pay_type", payType);
    }

    /**
     * 把分(int)转换为元(format)
     *
     * @param money 分
     * @return 元
     */
    public String formatMoney(int money) {
        // Converts fen to yuan with a yuan sign, at most two decimals and comma grouping. For
        // example, 12345 gives ¥123.45, 123456 gives ¥1,234.56, 150 gives ¥1.5 and 100 gives ¥1.
        DecimalFormat formatter = new DecimalFormat("¥,###.##");
        return formatter.format(money / 100.0);
    }

    /** 清除所有选择 */
    final void uncheckAll() {
        walletCheck.setChecked(false);
        wxCheck.setChecked(false);
        aliCheck.setChecked(false);
    }

    private void loadBalance() {
        String url = UrlBuilder.purseUrl(activity);
        // BalanceTask is passed as the callback and handles the String response once earlier tasks
        // on the shared executor have finished.
        new DataLoadTask<>(activity, url, String.class, new BalanceTask(this)).executeOnExecutor(executor);
    }

    /**
     * 设定默认选中的支付方式
     */
    void selectPayType(int payType) {
        // Ticks one box without clearing the others. Any value other than 1 or 2 selects the
        // wallet.
        if(payType == 1){
            wxCheck.setChecked(true);
        }else if(payType == 2){
            aliCheck.setChecked(true);
        }else {
            walletCheck.setChecked(true);
        }
    }

    public void submitPay() {
        if (walletCheck.isChecked() || wxCheck.isChecked() || aliCheck.isChecked()) {
            // When several boxes are ticked, Alipay takes precedence over the wallet, and the
            // wallet over WeChat; WeChat is the fallback value 1.
            int payType = 1;
            if (aliCheck.isChecked()) {
                payType = 2;
            } else if (walletCheck.isChecked()) {
                //钱包支付要给出提示
                new ConfirmDialog(activity)
                        .setMessage("您确定要使用钱包进行支付吗？")
                        .setPositiveButton(com.elnoren.reader.R.string.ok_button, new WalletConfirmListener(this))
                        .setNegativeButton(io.vov.vitamio.R.string.cancel, null)
                        .show();
                // Returning here defers payment until the dialog's OK button calls startPay(3)
                // through WalletConfirmListener; the cancel button has no listener.
                return;
            }
            startPay(payType);
        } else {
            ToastUtils.showText(activity, "请选中支付方式");
        }
    }

    public void startPay(int payType) {
        switch (payType) {
            case 1:
                // 微信可用时继续执行下面的支付
                if (!checkWxAvailable()) {
                    break;
                }
            // Every method ends up here. The loading view stays visible until PayQueryTask's
            // delayed HideLoadingRunnable hides it.
            default:
                loadingText.setText("请稍等...");
                loadingView.setVisibility(View.VISIBLE);

                new PayQueryTask(this, payType).executeOnExecutor(executor);
        }
    }

    /**
     * 查看微信是否可用
     * @return true - 可用，false - 不可用
     */
    public boolean checkWxAvailable() {
        // Installation is checked before API support, so a missing app gets the install message
        // rather than the version message.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showText(activity, "您还未安装微信");
            return false;
        } else if (!wxApi.isWXAppSupportAPI()) {
            ToastUtils.showText(activity, "微信版本过低，请升级微信客户端");
            return false;
        }
        return true;
    }

    public void startWxPay(JSONObject params) {
        try {
            // Every field comes from the server's msg object. A missing key throws JSONException,
            // which is only printed, so nothing is sent to WeChat.
            PayReq req = new PayReq();
            req.appId = params.getString("appid");
            req.partnerId = params.getString("partnerid");//微信分配的商户号
            req.prepayId = params.getString("prepayid");//预支付订单号
            req.nonceStr = params.getString("noncestr");//交易的随机码。
            req.timeStamp = params.getString("timestamp");//生成签名的时间戳
            req.packageValue = params.getString("package");
            req.sign = params.getString("sign");//签名信息
            req.extData = "app data";
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startAliPay(Map<String, String> params) {
        // Runs on the shared executor, so the blocking Alipay call waits behind any queued task
        // and delays the tasks queued after it.
        new AliPayTask(this, params).executeOnExecutor(executor);
    }

    void verifyPayResult(String resultString) {
        String url = UrlBuilder.alipayNotifyUrl();
        // The raw SDK result string is posted as the form field resultString so the server can
        // check it.
        ArrayList formParams = UrlBuilder.toNameValuePairs(new String[]{
                "resultString"
        }, new String[]{
                resultString
        });

        loadingText.setText("正在验证支付结果...");
        loadingView.setVisibility(View.VISIBLE);
        // PayVerifyTask hides the loading view and shows the final result.
        new DataLoadTask<>(activity, url, formParams, String.class, new PayVerifyTask(this))
                .executeOnExecutor(executor);
    }

    /**
     * 接收支付结果事件
     */
    @Subscribe
    public void onPayResult(PayResultEvent event) {
        // The event carries no error message, so a failure shows the default text.
        showPayResult(event.getSuccess(), null);
    }

    /**
     * 显示支付结果
     */
    void showPayResult(boolean result, String errorMsg) {
        // Returns with no toast, result or dialog when ImageDisplayUtil.isFinishing reports the
        // activity as finishing.
        if (ImageDisplayUtil.isFinishing(activity)) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(activity);
        // On success the activity is finished with RESULT_OK, and no dialog is shown.
        if (result) {
            ToastUtils.showText(activity, "支付成功！");
            activity.setResult(Activity.RESULT_OK, null);
            activity.finish();
            return;
        } else {
            // A null or empty message falls back to 支付失败！; the button's listener,
            // DismissClickListener, adds no action.
            dialog.setMessage(TextUtils.isEmpty(errorMsg) ? "支付失败！" : errorMsg)
                    .setPositiveButton(com.fanzhou.core.R.string.i_know, new DismissClickListener(this));
        }
        dialog.show();
    }

}
