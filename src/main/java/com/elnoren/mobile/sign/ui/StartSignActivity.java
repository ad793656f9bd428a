/*
 * Check-in screen. onCreate disables the sign button, starts the shared Locator and registers
 * itself as its listener; the first fix enables the button and shows the coordinates. A tap on the
 * button formats the check-in URL from the "User_Id" extra and the fix, then runs SignTask, which
 * reduces the JSON answer to one message shown as a toast. onDestroy detaches the listener before
 * stopping the locator, so no later fix reaches the closed screen.
 */
package com.elnoren.mobile.sign.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.sign.location.Locator;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Checks the user ("User_Id") in where the device is: finds the place (Locator), then sends the
 * check-in (GET /apis/sign/startSign.jspx?uid=&latitude=&longitude=, answer {"result":1,"msg":...}
 * or {"result":0,"errorMsg":...}).
 */
public class StartSignActivity extends BaseActivity implements View.OnClickListener, Locator.LocationListener {

    /**
     * Latitude and longitude are formatted with %s, so the doubles go in as their String.valueOf
     * form, such as 30.75.
     */
    static final String START_SIGN_URL = "http://" + UrlConstants.API_HOST
            + "/apis/sign/startSign.jspx?uid=%s&latitude=%s&longitude=%s";

    private TextView placeView;
    private Button signButton;
    private Locator locator;
    /**
     * The latest fix; it stays null until one arrives, and taps on the sign button are ignored
     * until then.
     */
    private BDLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_sign);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.sign_title);
        placeView = (TextView) findViewById(R.id.tvSignPlace);
        signButton = (Button) findViewById(R.id.btnSign);
        // Stays disabled until onLocationReceived, so a check-in never goes out without a place.
        signButton.setEnabled(false);
        signButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        locator = Locator.getInstance(this);
        locator.start();
        // Set after start() without losing a fix, because the locator posts its deliveries.
        locator.setLocationListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locator.setLocationListener(null);
        locator.stop();
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        this.location = location;
        // Each new fix replaces the stored one, so a check-in uses the most recent place.
        placeView.setText(getString(R.string.sign_place, location.getLatitude(), location.getLongitude()));
        signButton.setEnabled(true);
    }

    @Override
    public void onLocationFailed(BDLocation location) {
        // The sign button stays disabled after a failure.
        placeView.setText(R.string.sign_no_place);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (v.getId() == R.id.btnSign && location != null) {
            // Disabled during the request so that repeated taps do not send several check-ins;
            // onPostExecute enables it again.
            signButton.setEnabled(false);
            new SignTask().execute(String.format(START_SIGN_URL, getIntent().getStringExtra("User_Id"),
                    location.getLatitude(), location.getLongitude()));
        }
    }

    private class SignTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                JSONObject json = new JSONObject(HttpRequestUtils.get(urls[0]));
                // A result of 1 gives msg, or a default done message when msg is absent; any other
                // result gives errorMsg or the default failure message.
                return json.optInt("result") == 1 ? json.optString("msg", getString(R.string.sign_done))
                        : json.optString("errorMsg", getString(R.string.sign_failed));
            } catch (Exception e) {
                // A failed request or a non-JSON answer ends in the failure message.
                return getString(R.string.sign_failed);
            }
        }

        @Override
        protected void onPostExecute(String message) {
            signButton.setEnabled(true);
            ToastUtils.showText(StartSignActivity.this, message);
        }
    }
}
