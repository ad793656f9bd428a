/*
 * Records a voice clip, plays it back, and uploads or deletes it, reporting each step through
 * VoiceRecordCallback. The int field state drives everything: 0 before a clip exists, 1 while
 * recording, 2 once a clip is saved, and 3 during playback. onClick, the lifecycle methods and the
 * helper listeners move state, and refreshViews redraws the screen from it. Recording and playback
 * both use a RecordTimerTask, started by startTimer, that measures time from startMillis. Uploads
 * go through Base64Utils with UploadResultCallback, and the uploading flag makes onClick ignore
 * taps until that callback clears it.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.widget.VoicePlayProgressView;
import com.easemob.util.VoiceRecorder;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 录制和播放语音的组件
 *
 */
public class VoiceRecordFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Package-visible because RecordTimerTask reads it to apply the 30-minute limit.
     */
    int state = 0;
    /**
     * Set by startTimer, so during playback it holds the playback start. UploadResultCallback uses
     * its latest value as the clip's create time.
     */
    long startMillis = 0;
    /**
     * Whole seconds returned by the recorder's stop call. It is used as the playback maximum and
     * as the voice length sent on upload.
     */
    long durationSeconds = 0;

    private Button cancelButton;
    private Button okButton;
    private VoiceRecorder recorder;
    /**
     * Assigned only when a recording stops with a positive result; it is null before that.
     */
    File voiceFile;
    VoiceRecordCallback listener;
    /**
     * A start time formatted as yyyyMMdd HH:mm:ss. It is passed to the recorder and later becomes
     * the uploaded voice's title.
     */
    String recordStartTime;
    private View bottomLayout;
    TextView tagText;
    VoicePlayProgressView progressView;

    private View timeLayout;
    private ImageView leftWaveView;
    private ImageView rightWaveView;
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    private TextView reminderText;

    private MediaPlayer player;
    /**
     * Created with the fragment, so it exists when onAttach hands it to the recorder.
     */
    private Handler handler = new RecordHandler(this);

    /**
     * While this is true, every click is ignored. UploadResultCallback clears it, and so does
     * uploadVoice when the file is missing.
     */
    boolean uploading = false;
    /**
     * Formats a millisecond count as minutes and seconds; for example, 75000 gives 1:15.
     * SimpleDateFormat is not thread-safe, and it is used here only from UI-thread code.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("m:ss");
    private AsyncTask<Void, Long, Void> timerTask;
    /**
     * Static, so the timer tasks of all instances share one thread. Each task loops until it is
     * cancelled, so a newly queued task starts ticking only after the one before it is cancelled.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The recorder needs the handler. onClick and the lifecycle methods expect the recorder to
        // exist.
        recorder = new VoiceRecorder(handler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_record_voice, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        tagText = (TextView) ViewUtils.findView(root, R.id.tvTag);
        progressView = (VoicePlayProgressView) ViewUtils.findView(root, R.id.vPlayProgressView);
        cancelButton = (Button) ViewUtils.findView(root, R.id.btnCancal);
        okButton = (Button) ViewUtils.findView(root, io.vov.vitamio.R.id.btnOk);
        bottomLayout = ViewUtils.findView(root, R.id.llbottom);
        reminderText = (TextView) ViewUtils.findView(root, R.id.tvTagRemind);
        timeLayout = ViewUtils.findView(root, R.id.lltime);
        leftWaveView = (ImageView) ViewUtils.findView(root, R.id.iv1);
        rightWaveView = (ImageView) ViewUtils.findView(root, R.id.iv2);

        // The starting look before any recording: controls and time hidden, reminder shown, no
        // playback progress.
        bottomLayout.setVisibility(View.INVISIBLE);
        timeLayout.setVisibility(View.INVISIBLE);
        reminderText.setVisibility(View.VISIBLE);
        progressView.setShowProgress(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three views go to onClick, which tells them apart by identity.
        progressView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setListener(VoiceRecordCallback listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener.
     */
    public void setCallback(VoiceRecordCallback listener) {
        setListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Ignoring taps during an upload keeps the file and state fixed until the result arrives.
        if (uploading) {
            return;
        }

        // OK first moves any recording to state 0 and any playback to state 2, then acts on the
        // state. For example, pressing OK while recording stops the recorder, sets state 0, and
        // reports onRecordRequested instead of uploading.
        if (v == okButton) {
            if (state == 1) {
                recorder.stopRecoding();
                state = 0;
            }

            if (state == 3) {
                stopPlayback();
                state = 2;
            }

            if (state == 0) {
                if (listener != null) {
                    listener.onRecordRequested();
                }
            } else if (state == 2) {
                // Only shows a toast; the code goes on to the checks below.
                if (!HttpRequestUtils.isNetworkConnected(activity)) {
                    ToastUtils.showText(activity, "网络已断开");
                }

                if (HttpRequestUtils.isMobileNetwork(activity)) {
                    // 如果是流量才进行提醒
                    if (voiceFile != null && voiceFile.length() >= 1024 * 1024) {
                        // Reached for files of 1048576 bytes or more on mobile data.
                        // UploadConfirmListener later sets uploading and calls uploadVoice.
                        showCellularUploadDialog();
                        return;
                    }
                }
                uploading = true;
                uploadVoice(voiceFile);
            }
        } else if (v == cancelButton) {
            if (state == 1) {
                recorder.stopRecoding();
                state = 0;
            }

            if (state == 3) {
                stopPlayback();
                state = 2;
            }
            showDeleteDialog();
        } else if (v == progressView) {
            if (state == 0) {
                startRecording();
            } else if (state == 1) {
                stopRecording();
            } else if (state == 2) {
                startPlayback();

                // Progress is counted in seconds: the maximum is the clip length, and
                // RecordTimerTask moves the current value each second.
                progressView.setShowProgress(true);
                progressView.setMaxLength(durationSeconds);
                progressView.setCurLength(0);
            } else if (state == 3) {
                stopPlayback();
            }
        }
    }

    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("删除录音后将无法恢复!确认删除?");
        // The cancel button has a null listener, so the clip and its state are kept.
        confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null);
        confirmDialog.setPositiveButton(com.fanzhou.bookstore.R.string.delete, new DeleteConfirmListener2(this));
        confirmDialog.show();
    }

    private void showCellularUploadDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("当前为2G/3G/4G网络,\n是否仍要上传录音?");
        confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null);
        confirmDialog.setPositiveButton(R.string.ok, new UploadConfirmListener(this));
        confirmDialog.show();
    }

    /**
     * Reports onUploadStarted and passes the file's absolute path to Base64Utils. A null or
     * missing file only clears uploading, so clicks work again, and no callback is called.
     */
    void uploadVoice(File file) {
        if (file != null && file.exists()) {
            if (listener != null) {
                listener.onUploadStarted();
            }

            List<String> voiceFileList = new ArrayList<>();
            voiceFileList.add(file.getAbsolutePath());
            Base64Utils.uploadFiles(activity, voiceFileList, new UploadResultCallback(this, file));
        } else {
            uploading = false;
        }
    }

    private void startRecording() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        recordStartTime = dateFormat.format(new Date());
        // If startRecording throws, state stays 0, no timer starts, the views are not refreshed,
        // and a toast about the recording permission appears.
        try {
            recorder.startRecording(null, recordStartTime, activity);
            state = 1;
            startTimer();

            if (listener != null) {
                listener.onRecordStarted();;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText(activity, "请检查是否开启录音权限!");
            return;
        }
        refreshViews();
    }

    @Override
    public void onPause() {
        // Pausing stops playback but lets a recording continue; onStop stops a recording.
        if (state == 3) {
            stopPlayback();
            state = 2;
        }
        refreshViews();
        super.onPause();
    }

    @Override
    public void onStop() {
        // stopRecording sets state 2 or 0 itself, so only playback needs the explicit reset.
        if (state == 1) {
            stopRecording();
        }

        if (state == 3) {
            stopPlayback();
            state = 2;
        }
        refreshViews();
        super.onStop();
    }

    /**
     * Called from onClick, from onStop, and by RecordTimerTask at the 30-minute limit.
     */
    final void stopRecording() {
        // Stays -1 if the recorder throws, which leads to the too-short message.
        int recoderState = -1;
        try {
            recoderState = recorder.stopRecoding();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String permissionMsg = getResources().getString(R.string.recording_without_permission);
        String shortTimeMsg = getResources().getString(R.string.the_recording_time_is_too_short);
        // Cancelled before the state changes, so no later tick overwrites the time text.
        timerTask.cancel(true);

        // A positive value is the clip length in seconds. For example, 12 sets durationSeconds to
        // 12 and shows 0:12 in state 2.
        if (recoderState > 0) {
            durationSeconds = recoderState;
            voiceFile = new File(recorder.getVoiceFilePath());
            state = 2;
            refreshViews();
            if (listener != null) {
                listener.onRecordStopped();
            }
        } else {
            // This value selects the permission message; any other non-positive value gets the
            // too-short message.
            if (recoderState == -1011) {
                ToastUtils.showText(activity, permissionMsg);
            } else {
                ToastUtils.showText(activity, shortTimeMsg);
            }
            state = 0;
            refreshViews();
        }
    }

    /**
     * Redraws from state alone. Only state 2 makes bottomLayout visible, and nothing here hides it
     * again.
     */
    public void refreshViews() {
        if (state == 0) {
            progressView.setImageResource(R.drawable.icon_record_voice_start);
            timeLayout.setVisibility(View.INVISIBLE);
            stopWaveAnimation();
            reminderText.setVisibility(View.VISIBLE);
            reminderText.setText("点击录音");
        } else if (state == 1) {
            progressView.setImageResource(R.drawable.icon_record_voice_stop);
            startWaveAnimation();
            timeLayout.setVisibility(View.VISIBLE);
            reminderText.setText("点击完成录音");
        } else if (state == 2) {
            bottomLayout.setVisibility(View.VISIBLE);
            progressView.setImageResource(R.drawable.icon_voice_play_start);
            // durationSeconds is scaled to milliseconds for timeFormat; for example, 75 gives
            // 1:15.
            String timeString = timeFormat.format(durationSeconds * 1000);
            tagText.setText(timeString);
            stopWaveAnimation();
            timeLayout.setVisibility(View.VISIBLE);
            reminderText.setVisibility(View.INVISIBLE);
        } else if (state == 3) {
            progressView.setImageResource(R.drawable.icon_record_voice_stop);
            startWaveAnimation();
            timeLayout.setVisibility(View.VISIBLE);
            reminderText.setVisibility(View.INVISIBLE);
        }
    }

    private void startWaveAnimation() {
        leftWaveView.setImageResource(R.drawable.voice_left_animation);
        rightWaveView.setImageResource(R.drawable.voice_right_animation);
        // The drawables are read after setImageResource, so start acts on the animations now
        // shown.
        leftAnimation = (AnimationDrawable) leftWaveView.getDrawable();
        leftAnimation.start();
        rightAnimation = (AnimationDrawable) rightWaveView.getDrawable();
        rightAnimation.start();
    }

    private void stopWaveAnimation() {
        if (leftAnimation != null) {
            leftAnimation.stop();
        }
        if (rightAnimation != null) {
            rightAnimation.stop();
        }
        // Both wave views are reset to the same frame image.
        leftWaveView.setImageResource(R.drawable.voice_left_01);
        rightWaveView.setImageResource(R.drawable.voice_left_01);
    }

    private void startTimer() {
        // Resets the start time and queues a new task. The field keeps only the newest task.
        startMillis = System.currentTimeMillis();
        timerTask = new RecordTimerTask(this);
        timerTask.executeOnExecutor(executor);
    }

    private void startPlayback() {
        // Expects voiceFile to be set, which happens when a recording stops with a positive
        // result. A missing file does nothing and leaves state 2.
        if (voiceFile.exists()) {
            // A player left from an earlier play is reused as it is. stopPlayback releases the
            // player only while it is still playing.
            if (player == null) {
                FileInputStream fis;
                AudioManager audioManager = (AudioManager) activity.getSystemService(Service.AUDIO_SERVICE);
                player = new MediaPlayer();
                // Normal audio mode with the speakerphone off and the music stream, all set before
                // the data source.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    fis = new FileInputStream(voiceFile);
                    player.setDataSource(fis.getFD());
                    player.prepare();
                    player.setOnCompletionListener(new PlaybackCompletionListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    player.release();
                    player = null;
                    return;
                }
            }
            // State and views change before the timer and player start, so the first tick already
            // sees state 3.
            state = 3;
            refreshViews();
            startTimer();
            player.start();
        }
    }

    @Override
    public void onDestroy() {
        if (state == 1) {
            // The result of stopRecoding is not used here, so voiceFile and durationSeconds keep
            // any earlier values.
            recorder.stopRecoding();
            state = 0;
            timerTask.cancel(true);
        }
        if (state == 3) {
            stopPlayback();
            state = 2;
        }
        refreshViews();
        super.onDestroy();
    }

    public void stopPlayback() {
        // Cancelled first, so no tick moves the progress view after it is reset below.
        timerTask.cancel(true);
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
        // Sets state 2 itself, so callers that also assign 2 change nothing.
        state = 2;
        refreshViews();
        progressView.setShowProgress(false);
        progressView.setMaxLength(0);
        progressView.setCurLength(0);
    }

    /**
     * What the recorder tells its screen. The topic editor implements the same steps under other
     * names (onVoiceRecordStart, onVoiceUploading, ...): each step hands on to its other name.
     */
    public interface VoiceRecordCallback {
        default void onRecordRequested() {
        }

        default void onRecordStarted() {
            onVoiceRecordStart();
        }

        /**
         * onRecordRequested and onRecordStopped have no second name, so an implementer must
         * override them directly to react.
         */
        default void onRecordStopped() {
        }

        default void onUploadStarted() {
            onVoiceUploading();
        }

        default void onUploadFailed() {
            onVoiceNotUploaded();
        }

        default void onVoiceReady(Attachment att) {
            onVoiceUploaded(att);
        }

        default void onVoiceDeleted() {
            onVoiceDiscarded();
        }

        default void onVoiceRecordStart() {
        }

        default void onVoiceUploading() {
        }

        default void onVoiceNotUploaded() {
        }

        default void onVoiceUploaded(Attachment att) {
        }

        default void onVoiceDiscarded() {
        }

        /**
         * No step above forwards to these two.
         */
        default void onVoicePanelClosed() {
        }

        default void onVoiceUploadFinished() {
        }
    }
}
