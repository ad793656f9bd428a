/*
 * Starts one background task when the screen opens. The task requests the root page of each host
 * in HOSTS, one after another, and sends one line per host to the result text. The lines arrive in
 * the order of HOSTS, so a slow or unreachable host holds back the lines for the hosts after it.
 */
package com.elnoren.mobile.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.HttpRequestUtils;

/**
 * The network check of the about page: asks each of the app's hosts for its start page and lists
 * whether it answered, and how fast.
 */
public class PingActivity extends BaseActivity {

    private static final String[] HOSTS = { UrlConstants.API_HOST, UrlConstants.MAIN_HOST, UrlConstants.BOOK_HOST };

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.ping_title);
        resultView = (TextView) findViewById(R.id.tvPingResult);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs on an AsyncTask, so the network calls stay off the main thread; only
        // onProgressUpdate touches the view.
        new PingTask().execute(HOSTS);
    }

    private class PingTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... hosts) {
            for (String host : hosts) {
                // elapsedRealtime is a monotonic clock, so a change of the wall clock during a
                // request cannot distort the timing.
                long start = SystemClock.elapsedRealtime();
                // A host counts as answering when HttpRequestUtils.get returns anything other than
                // null.
                boolean ok = HttpRequestUtils.get("http://" + host + "/") != null;
                long time = SystemClock.elapsedRealtime() - start;
                // A request that takes 120 ms gives the ping_ok line formatted with the host and
                // 120; a failed one gives ping_failed with only the host.
                publishProgress(ok ? getString(R.string.ping_ok, host, time) : getString(R.string.ping_failed, host));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            // Each publishProgress call passes one line, so only lines[0] is appended, followed by
            // a line break.
            resultView.append(lines[0] + "\n");
        }
    }
}
