/*
 * Runs a two-state recorder screen in which a null recorder means idle, so the single button calls
 * start the first time and finishRecording the second. start writes an AMR file under
 * AppPaths.ROOT_PATH/record and notes the start time. finishRecording stops and releases the
 * recorder and returns the file path and length. Any failure releases the recorder and ends the
 * screen with RESULT_CANCELED, and onDestroy releases a recorder still held when the screen goes
 * away.
 */
package com.elnoren.mobile.graphicwork;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elnoren.util.AppPaths;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message: the button starts, then stops the recording, which is returned as
 * RESULT_OK with an {@link UploadRecorderInfo} under "recorder" in the "args" bundle.
 */
public class RecorderActivity extends Activity {
    private MediaRecorder recorder;
    private File file;
    private long startedAt;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button = new Button(this);
        button.setText("开始录音");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    start();
                } else {
                    finishRecording();
                }
            }
        });
        setContentView(button);
    }

    void start() {
        File dir = new File(AppPaths.ROOT_PATH, "record");
        dir.mkdirs();
        // The current time in the name gives each recording a new file.
        file = new File(dir, "record_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder must be set up in this order: source, format, encoder, output file,
            // then prepare and start. Out of order it throws IllegalStateException, which the
            // catch below handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Taken only after start succeeds, so the length counts from when recording really
            // began.
            startedAt = System.currentTimeMillis();
            button.setText("停止录音");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    void finishRecording() {
        try {
            // stop throws a RuntimeException when nothing usable was recorded, for example on a
            // tap right after starting.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        recorder.release();
        recorder = null;
        UploadRecorderInfo info = new UploadRecorderInfo();
        info.setAudioPath(file.getAbsolutePath());
        // Whole seconds, truncated: 2,700 ms gives 2.
        info.setAudioLegth((int) ((System.currentTimeMillis() - startedAt) / 1000));
        Intent data = new Intent();
        Bundle args = new Bundle();
        args.putSerializable("recorder", info);
        data.putExtra("args", args);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // If the screen closes mid-recording, no result has been set, so the caller gets the
        // default RESULT_CANCELED.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
