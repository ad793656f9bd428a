/*
 * Shows the live protocol page in a web fragment with a "no" button and an agree button. Agreeing
 * stores STATUS_AGREED for the current user id in the "liveProtocol" preferences that LiveActivity
 * checks, sets RESULT_OK and closes the page. The "no" button closes without setting a result,
 * which LiveActivity treats as refusal.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * 声明页
 */
public class LiveProtocolActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * The URL is computed once, when the class is loaded.
     */
    private static final String PROTOCOL_URL = UrlBuilder.liveTelecastUrl();
    /**
     * This value is stored per user, and LiveActivity compares against it. A missing entry reads
     * back as STATUS_NOT_AGREED.
     */
    public static final int STATUS_AGREED = 1;//已同意声明
    public static final int STATUS_NOT_AGREED = 0;//未同意声明

    private Button leftButton;
    private TextView titleView;
    private Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_protocol);

        initViews();
    }

    private void initViews() {
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        agreeButton = (Button) findViewById(R.id.btnAgree);

        //标题栏
        leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        leftButton.setText(R.string.btn_no);
        leftButton.setTextColor(Color.parseColor("#0099ff"));
        titleView.setText(R.string.live_protocol_title);

        loadProtocolPage();

        leftButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    private void loadProtocolPage() {
        // The title comes from an optional "title" extra. LiveActivity starts this page without
        // one, so the title is null in that path.
        String title = getIntent().getStringExtra("title");
        WebViewerParams params = new WebViewerParams();
        params.setUrl(PROTOCOL_URL);
        params.setTitle(title);
        params.setUseClientTool(0);
        params.setScalability(false);
        WebAppViewerFragment fragment = WebAppViewerFragment.newInstance(params);
        // replace keeps a single fragment in the container, and commitAllowingStateLoss lets the
        // commit go through even after state is saved.
        getSupportFragmentManager().beginTransaction().replace(com.fanzhou.bookstore.R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            // Finishing without setResult returns a cancelled result, so LiveActivity closes too.
            finish();
        } else if (v == agreeButton) {
            //记住已同意声明
            saveAgreement();
            // The agreement is saved before the result is set, so later checks in LiveActivity see
            // it.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void saveAgreement() {
        UserInfo userInfo = LoginManager.getInstance(this).getUserInfo();
        SharedPreferences sp = getSharedPreferences("liveProtocol", Context.MODE_PRIVATE);
        // The "status_" + user id key has to match the one LiveActivity.isProtocolAgreed reads.
        // commit writes it synchronously before the page finishes.
        sp.edit().putInt("status_" + userInfo.getId(), STATUS_AGREED).commit();
    }
}
