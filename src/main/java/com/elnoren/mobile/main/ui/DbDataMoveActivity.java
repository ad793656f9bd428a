/*
 * Moves the old database's data with a background thread, then passes the outcome back to the main
 * thread through a Handler, where onMoveFinished acts on it. On success it saves the
 * "SP_DB_DATA_MOVE_SUCCESS" preference and restarts Logo. On failure it shows the retry button,
 * and that button calls startMove again.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.db.DatabaseHelper;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.util.PrefUtil;

/**
 * Shown by the launcher when the old version's database is still on the device: moves its data
 * into the app's database off the main thread, notes that it is done, and starts the launcher
 * again; a failure can be retried.
 */
public class DbDataMoveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Made when the activity is constructed, so the results it posts run on that thread's looper
     * and can touch the views.
     */
    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView messageView;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_data_move);
        progressBar = (ProgressBar) findViewById(R.id.pb_data_move);
        messageView = (TextView) findViewById(R.id.tv_data_move);
        retryButton = (Button) findViewById(R.id.btn_data_move_retry);
        retryButton.setOnClickListener(this);
        startMove();
    }

    private void startMove() {
        // Puts the screen back into its running state each time, which matters for a retry that
        // follows the failed layout.
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        messageView.setText(R.string.data_move_running);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean moved;
                try {
                    DatabaseHelper.getInstance(DbDataMoveActivity.this).moveData();
                    moved = true;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    moved = false;
                }
                // The catch branch assigns moved, so it is no longer effectively final; this final
                // copy is what lets the inner Runnable capture it.
                final boolean done = moved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMoveFinished(done);
                    }
                });
            }
        }).start();
    }

    final void onMoveFinished(boolean moved) {
        // If the thread finishes after the screen was closed, no preference is written and nothing
        // is started.
        if (isFinishing()) {
            return;
        }
        if (moved) {
            // The flag is written before Logo is launched, so Logo can read it when it starts.
            PrefUtil.put(this, "SP_DB_DATA_MOVE_SUCCESS", true);
            startActivity(new Intent(this, Logo.class));
            finish();
        } else {
            progressBar.setVisibility(View.GONE);
            messageView.setText(R.string.data_move_failed);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The only click this listener receives is the retry button's.
        if (v == retryButton) {
            startMove();
        }
    }

    @Override
    public void onBackPressed() {
        // The app's data must be moved before it can be used.
    }
}
