/*
 * Composes and sends a new mail, a reply or a reply-all, starting from an optional MailMessage in
 * the Intent. On start it loads the stored account, or opens BindMailFragment for a result when
 * none is stored. sendMail parses the address fields into that same message, calls
 * MailManager.sendMail and shows a loading view. The send outcome comes back as a
 * MessageActionEvent through EventBus: the activity registers in onCreate and unregisters in
 * onDestroy. One TextLengthWatcher per field refreshes the send button's look when a field becomes
 * empty or non-empty.
 */
package com.elnoren.mobile.mail.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.util.EmailUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.event.MessageActionEvent;
import com.elnoren.mobile.mail.task.AccountInfoStore;
import com.elnoren.mobile.mail.task.MailManager;
import com.elnoren.mobile.widget.WordWrapView;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//发送邮件、回复所有、回复
public class CreateMailActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView tvCancel;
    private TextView titleView;
    private TextView sendView;
    private WordWrapView wordWrapView;
    private Button addButton;
    private EditText toEdit;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText ccEdit;
    private EditText bccEdit;
    private View loadingView;
    private TextView loadingText;
    /**
     * Request code for the bind screen, matched in onActivityResult.
     */
    public static final int REQUEST_ACCOUNT_BIND = 0x5F;
    private MailManager mailManager;
    private AccountInfoStore accountStore;
    /**
     * Stays null until a stored account is found or the bind screen returns one. onActivityResult
     * uses it to decide whether the screen can stay open.
     */
    private MailAccountInfo accountInfo;
    /**
     * sendMail overwrites recipients, subject and text on this object rather than building a new
     * one. Any other fields from the incoming reply message are therefore sent along.
     */
    private MailMessage mailMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mail);
        mailMessage = getIntent().getParcelableExtra("mailMessage");
        if (mailMessage == null) {
            mailMessage = new MailMessage();
        }
        mailManager = MailManager.getInstance(this);
        accountStore = new AccountInfoStore(this);
        initViews();
        initData();
        // Registered after the views exist, because onSendMailResult touches loadingView.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tvCanncel);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        sendView = (TextView) findViewById(R.id.tvSend);
        wordWrapView = (WordWrapView) findViewById(R.id.view_wordwrap);
        addButton = (Button) findViewById(R.id.btn_add);
        toEdit = (EditText) findViewById(R.id.etReceiver);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(io.vov.vitamio.R.id.etContent);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);

        addButton.setOnClickListener(this);
        addButton.setVisibility(View.GONE);

        ccEdit = (EditText) findViewById(R.id.etCc);
        bccEdit = (EditText) findViewById(R.id.etBcc);
        loadingText.setText("正在发送...");
    }

    private void initData() {
        // Only to and cc are prefilled from the message. A bcc list on the incoming message is not
        // shown.
        toEdit.setText(joinAddresses(mailMessage.getListTo()));
        ccEdit.setText(joinAddresses(mailMessage.getListCc()));
        if (!TextUtils.isEmpty(mailMessage.getSubject())) {
            titleEdit.setText(mailMessage.getSubject());
        }

        sendView.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // With no stored account the bind screen opens at once. Otherwise the stored account is
        // set on the shared manager so that sendMail uses it.
        accountInfo = accountStore.getAccountInfo();
        if (accountInfo == null) {
            openBindAccount();
        } else {
            mailManager.setAccount(accountInfo);
        }

        // Each field needs its own watcher instance, because each instance tracks that field's
        // previous length.
        toEdit.addTextChangedListener(new TextLengthWatcher());
        ccEdit.addTextChangedListener(new TextLengthWatcher());
        bccEdit.addTextChangedListener(new TextLengthWatcher());
        titleEdit.addTextChangedListener(new TextLengthWatcher());
        contentEdit.addTextChangedListener(new TextLengthWatcher());
    }

    private String joinAddresses(List<InternetAddress> list) {
        String addressText = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder addresses = new StringBuilder();
            for (InternetAddress address : list) {
                addresses.append(address.getAddress()).append(";");
            }
            addressText = addresses.toString();
        }
        return addressText;
    }

    @Override
    public void onClick(View view) {
        if (sendView == view) {
            sendMail();
        } else if (tvCancel == view) {
            onBackPressed();
        }
    }

    /**
     * Passes the current account, which may be null. BindMailFragment then substitutes an empty
     * one and opens in bind mode.
     */
    public void openBindAccount() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("mailAccountInfo", accountInfo);
        Intent intent = new Intent(CreateMailActivity.this, BindMailFragment.class);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_ACCOUNT_BIND);
    }

    //发送邮件
    private void sendMail() {
        String toAddrs = toEdit.getText().toString().trim();
        String ccAddrs = ccEdit.getText().toString().trim();
        String bccAddrs = bccEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();

        // This list becomes the message's to list, so a new list is made before parsing cc and
        // bcc; reusing it would add those addresses to the recipients.
        ArrayList<InternetAddress> addrList = new ArrayList<>();
        if (TextUtils.isEmpty(toAddrs)) {
            ToastUtils.showText(this, "收件人不能为空");
        } else if (!parseAddresses(toAddrs, addrList)) {
            ToastUtils.showText(this, "收件人邮箱格式不正确");
        } else {
            mailMessage.setListTo(addrList);
            // An empty cc field clears the cc list, for example the one a reply-all brought in. An
            // empty bcc field leaves the message's existing bcc list untouched.
            if (!TextUtils.isEmpty(ccAddrs)) {
                addrList = new ArrayList<>();
                if (!parseAddresses(ccAddrs, addrList)) {
                    ToastUtils.showText(this, "抄送邮箱格式不正确");
                    return;
                } else {
                    mailMessage.setListCc(addrList);
                }
            } else {
                mailMessage.setListCc(new ArrayList<InternetAddress>());
            }

            if (!TextUtils.isEmpty(bccAddrs)) {
                addrList = new ArrayList<>();
                if (!parseAddresses(bccAddrs, addrList)) {
                    ToastUtils.showText(this, "密送邮箱格式不正确");
                    return;
                } else {
                    mailMessage.setListBcc(addrList);
                }
            }

            // The subject and the text are checked after trimming, and at least one must be
            // non-empty, matching the rule in updateSendButton.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                ToastUtils.showText(this, "主题和内容不能全部为空");
            } else {
                mailMessage.setSubject(title);
                mailMessage.setContentTxt(content);
                mailManager.sendMail(mailMessage);
                // The loading view stays visible until onSendMailResult hides it.
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Splits on commas and semicolons and stops at the first token that EmailUtils.isEmail
     * rejects. It then returns false, with earlier tokens already added, and callers ignore the
     * list on false. A token that passes isEmail but fails InternetAddress is only logged and
     * skipped, and the result can still be true.
     */
    private boolean parseAddresses(String addrs, ArrayList<InternetAddress> addresses) {
        String[] addrArrays = addrs.split("(,|;)");
        boolean success = true;
        for (String addr : addrArrays) {
            if (!EmailUtils.isEmail(addr)) {
                success = false;
                break;
            } else {
                try {
                    addresses.add(new InternetAddress(addr));
                } catch (AddressException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned account is adopted, set on the manager and saved to the store. If there is
        // still no account with a non-empty address afterwards, for example because the bind
        // screen was left without data, the compose screen closes as well.
        if (requestCode == REQUEST_ACCOUNT_BIND) {
            if (data != null) {
                MailAccountInfo accountInfo = data.getParcelableExtra("mailAccountInfo");
                if (accountInfo != null) {
                    this.accountInfo = accountInfo;
                    mailManager.setAccount(this.accountInfo);
                    accountStore.saveAccountInfo(accountInfo);
                }
            }
            if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccount())) {
                onBackPressed();
            }
        }
    }

    @Subscribe
    public void onSendMailResult(MessageActionEvent event) {
        loadingView.setVisibility(View.GONE);
        // Action 1 counts as success: the screen shows a toast and closes. Any other action shows
        // a failure toast and keeps the draft so the user can resend.
        if (event.getAction() == 1) {
            ToastUtils.showText(this, "发送成功！");
            finish();
        } else {
            ToastUtils.showText(this, "发送失败！");
        }
    }

    private void updateSendButton() {
        if (toEdit.getText().toString().trim().length() <= 0 ||
                titleEdit.getText().toString().trim().length() <= 0 &&
                        contentEdit.getText().toString().trim().length() <= 0) {
            sendView.setTextColor(getResources().getColor(R.color.gray_999999));
            sendView.setClickable(false);
        } else {
            sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
            sendView.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class TextLengthWatcher implements TextWatcher {
        /**
         * Trimmed length of the field just before the current edit.
         */
        int lastLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().trim().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int thisLength = s.toString().trim().length();
            // Only a change between empty and non-empty refreshes the button. Going from 1 to 2
            // characters does nothing, while deleting the last character does.
            if ((lastLength == 0 && thisLength > 0) || (lastLength > 0 && thisLength == 0)) {
                updateSendButton();
            }
        }

        /**
         * Counts characters 1–126 as half and every other character as one, then rounds. "ab中"
         * gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
         */
        private int weightedLength(CharSequence s) {
            double length = 0;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c > (char) 0 && c < (char) 127) {
                    length += 0.5;
                } else {
                    length++;
                }
            }
            return (int) Math.round(length);
        }
    }
}
