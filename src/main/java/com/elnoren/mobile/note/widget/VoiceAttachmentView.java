/*
 * Renders a voice attachment as a row showing its size and duration, and plays it on tap. Playback
 * prefers a local file. Otherwise it needs a network and a URL, fetching the URL first if the
 * relation lacks one. It may also ask for confirmation on mobile data before streaming. After
 * streaming starts, a delayed download caches the file. The view registers itself as the shared
 * player's listener before each play, and those callbacks keep isPlaying and the icon in step.
 * Click listeners read that flag to choose between pause and play.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.MediaPlayerUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.download.DownloadListener;
import com.elnoren.download.FileDownloader;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.note.bean.FileRelation;
import com.elnoren.mobile.note.data.FileRelationDao;
import com.fanzhou.file.FileNameUtils;
import com.fanzhou.task.DataLoaderTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VoiceAttachmentView extends ViewAttachment implements MediaPlayerUtil.OnPlayListener {
    /**
     * Task key for the single voice download. VoiceDownloadRunnable queues the same literal, and
     * the listener ignores events carrying any other key.
     */
    private static final String VOICE_FILE_KEY = "voicefile";

    /**
     * Package-visible so helper classes such as RelationSaveTask can reach the DAO with it.
     */
    Context context;
    private LayoutInflater inflater;
    private View container;
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView processView;
    /**
     * Created fresh in each downloadAndPlay call and read later by VoiceDownloadRunnable, so it
     * must be assigned before that runnable fires.
     */
    FileDownloader downloader;
    /**
     * Set by the player callbacks init, onStop and onComplete; VoiceClickListener reads it to
     * choose pause or play.
     */
    boolean isPlaying = false;
    /**
     * One single-thread executor per view, so URL requests issued from this view run one at a
     * time.
     */
    private Executor executor;

    public VoiceAttachmentView(Context context) {
        super(context);
        executor = Executors.newSingleThreadExecutor();
        initLayout(context);
    }

    public VoiceAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        executor = Executors.newSingleThreadExecutor();
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_attachment_voice_file, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
        findViews(contentView);
    }

    private void findViews(View contentView) {
        iconView = (ImageView) contentView.findViewById(R.id.ivImage);
        sizeView = (TextView) contentView.findViewById(com.fanzhou.bookstore.R.id.tvSize);
        titleView = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);
        processView = (TextView) contentView.findViewById(R.id.tvProcess);
        processView.setVisibility(View.GONE);
        container = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean needRegister) {
        // Only attachment type 26 with a non-null voice payload is shown; anything else hides the
        // row and clears its listeners.
        if (attachment != null && attachment.getAttachmentType() == 26 && attachment.getAtt_voice() != null) {
            final AttVoice voice = attachment.getAtt_voice();
            contentView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.icon_voice_logo);
            // Shows the pause icon when the shared player's current id matches this voice, so a
            // rebound row reflects playback that is already running.
            if (!TextUtils.isEmpty(MediaPlayerUtil.currentPlayingId) && TextUtils.equals(voice.getObjectId(), MediaPlayerUtil.currentPlayingId)) {
                iconView.setImageResource(R.drawable.icon_voice_pause_logo);
            }
            sizeView.setText(formatFileSize(voice.getFileLength()));
            sizeView.setVisibility(View.VISIBLE);
            titleView.setText(formatDuration(voice.getVoiceLength()));
            titleView.setVisibility(View.VISIBLE);
            // The click listener is always installed; the long-click listener only when
            // needRegister is true.
            contentView.setOnClickListener(new VoiceClickListener(this, voice));

            if (needRegister) {
                contentView.setOnLongClickListener(new VoiceLongClickListener(this));
            }
        } else {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
        }
    }

    /**
     * Splits the value by 60 into minute and second parts and omits any zero part. For example,
     * 125 gives minutes 2 and seconds 5, producing "2分5秒". 60 gives "1分". A value of 0 yields an
     * empty string.
     */
    public String formatDuration(long durationMilliSeconds) {
        // The narrowing cast truncates to int before the division.
        int durationSeconds = (int) durationMilliSeconds;
        int seconds = durationSeconds % 60;
        int minutes = durationSeconds / 60;
        String durationString = "";
        if (minutes > 0) {
            durationString += minutes + "分";
        }
        if (seconds > 0) {
            durationString += seconds + "秒";
        }
        return durationString;
    }

    public void updateTheme() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        sizeView.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
    }

    /**
     * Chooses a playback path. An existing local file plays directly. Without a network, a toast
     * is shown. A relation with no URL first fetches one; VoicePlayTask then continues with
     * playOrConfirm. Otherwise playOrConfirm runs at once.
     */
    public void playVoice(AttVoice voice) {
        String objectId = voice.getObjectId();
        FileRelation relation = getOrCreateRelation(objectId, voice.getUrl());
        File file = getLocalFile(relation);
        if(file != null && file.exists()) { // 本地优先
            // Registering before playing routes the start, stop and completion callbacks to this
            // view.
            MediaPlayerUtil.setListener(this);
            MediaPlayerUtil.playFile(context, file, objectId);

        } else if (!HttpRequestUtils.isNetworkAvailable(context)) {
            ToastUtils.showText(context, "网络已断开");
        } else if (StringUtils.isEmpty(relation.getUrl())) { // 没有文件地址时先获取地址
            // RelationSaveTask stores the fetched URL on the relation before VoicePlayTask runs,
            // so playOrConfirm sees it.
            requestFileUrl(relation, new VoicePlayTask(this, voice, relation));
        } else {
            playOrConfirm(voice, relation);
        }
    }

    void playOrConfirm(AttVoice voice, FileRelation relation) {
        // The prompt appears only on a mobile network and only for files of 1024 bytes or more;
        // for example, a 900-byte recording plays without asking.
        if (HttpRequestUtils.isMobileNetwork(context) && voice.getFileLength() >= 1024) { // 移动数据
            confirmMobileData(relation);
        } else {
            downloadAndPlay(relation);
        }
    }

    /**
     * Cancel does nothing; OK continues to downloadAndPlay through DownloadConfirmListener.
     */
    private void confirmMobileData(FileRelation relation) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("当前为2G/3G/4G网络,\n是否仍要播放录音?");
        dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new DownloadConfirmListener(this, relation));
        dialog.show();
    }

    /**
     * Streams the URL with the crc as the player id, then caches the same file.
     */
    public void downloadAndPlay(FileRelation relation) {
        MediaPlayerUtil.setListener(this);
        MediaPlayerUtil.playUrl(context, relation.getUrl(), relation.getCrc());
        // The downloader is replaced on every call and must exist before the runnable posted below
        // fires. The Handler posts to the calling thread's looper, and the runnable runs 5000 ms
        // later.
        downloader = new FileDownloader(context.getApplicationContext());
        // 延迟5秒后开始下载
        new Handler().postDelayed(new VoiceDownloadRunnable(this, relation), 5000);
    }

    /**
     * Builds the media-URL request from the crc and runs it on this view's executor;
     * RelationSaveTask saves the result before handing off to the given callback.
     */
    private void requestFileUrl(final FileRelation relation, TaskCallback callback) {
        String url = UrlBuilder.getMediaUrl(relation.getCrc());
        new DataLoaderTask<String>(getContext(), url, String.class, new RelationSaveTask(this, relation, callback))
                .executeOnExecutor(executor);
    }

    /**
     * Resolves the record used for playback. With no object id, a transient relation gets a random
     * UUID as its crc. With an id, the stored row is used if one exists; otherwise a new relation
     * uses the id itself as the crc. It is never null.
     */
    private FileRelation getOrCreateRelation(String objectId, String url) {
        FileRelation relation = null;
        if(StringUtils.isEmpty(objectId)) {
            relation = new FileRelation();
            relation.setUrl(url);
            relation.setCrc(UUID.randomUUID().toString());
        } else {
            relation = FileRelationDao.getInstance(context).findByObjectId(objectId);
            if (relation == null) {
                relation = new FileRelation();
                relation.setUrl(url);
                relation.setCrc(objectId);
            }
        }

        return relation;
    }

    /**
     * Checks two candidate locations in order: first the stored local path, then the download path
     * derived from the URL. It returns the first one that exists, or null when neither exists or
     * the relation is null.
     */
    private File getLocalFile(FileRelation relation) {
        File result = null;
        if(relation != null) {
            String localPath = relation.getLocalPath();
            if(!StringUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (file.exists()) {
                    return file;
                }
            }

            // This is the same path VoiceDownloadRunnable writes to, so a previously cached
            // download is found here.
            if(!StringUtils.isEmpty(relation.getUrl())) {
                String downLoadPath = FileNameUtils.getDownloadPath(relation.getUrl());
                File file = new File(downLoadPath);
                if(file.exists()) {
                    result = file;
                }
            }
        }

        return result;
    }

    /**
     * Player start callback: marks this view as playing and shows the pause icon.
     */
    @Override
    public void init() {
        isPlaying = true;
        iconView.setImageResource(R.drawable.icon_voice_pause_logo);
    }

    /**
     * onStop and onComplete both clear the flag and restore the play icon, so a later tap starts
     * playback again instead of pausing.
     */
    @Override
    public void onStop() {
        isPlaying = false;
        iconView.setImageResource(R.drawable.icon_voice_logo);
    }

    @Override
    public void onComplete() {
        isPlaying = false;
        iconView.setImageResource(R.drawable.icon_voice_logo);
    }

    /**
     * Download callbacks for the cached copy; each acts only on events keyed VOICE_FILE_KEY and
     * otherwise manages the progress label.
     */
    class VoiceDownloadListener implements DownloadListener {
        private File file;

        public VoiceDownloadListener(File file) {
            super();
            this.file = file;
        }

        @Override
        public void onStart(String objectId) {
            if (objectId.equals(VOICE_FILE_KEY)) {
                // This toast branch runs only when both the network and WiFi checks report false;
                // the progress label is shown below in either case.
                if (!HttpRequestUtils.isNetworkAvailable(context)
                        && !HttpRequestUtils.isWifiConnected(context) && !(HttpRequestUtils.isWifiConnected(context) && HttpRequestUtils.isNetworkAvailable(context))) {
                    if (!HttpRequestUtils.isWifiConnected(context)) {
                        ToastUtils.showText(context, "WiFi连接失败");
                    } else if (!HttpRequestUtils.isNetworkAvailable(context)) {
                        ToastUtils.showText(context, "移动数据无法连接");
                    } else {
                        ToastUtils.showText(context, "网络连接异常");
                    }
                }
                // Shown at download start and hidden on completion, error or cancel.
                processView.setText("正在下载...");
                processView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onProgress(String objectId, long downloadedSize, long totalSize, long appSize) {
        }

        @Override
        public void onComplete(String objectId) {
            if (objectId.equals(VOICE_FILE_KEY)) {
                processView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String objectId, Throwable error) {
            if (objectId.equals(VOICE_FILE_KEY)) {
                processView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPaused(String objectId) {
        }

        @Override
        public boolean interceptDownload(String objectId, Context context, long downloadedSize, long totalSize) {
            return false;
        }

        /**
         * A cancelled download also deletes whatever partial file exists at the target path, so
         * getLocalFile will not later pick up an incomplete recording.
         */
        @Override
        public void onCancel(String objectId) {
            if (objectId.equals(VOICE_FILE_KEY)) {
                processView.setVisibility(View.GONE);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        @Override
        public void onRelease() {
        }
    }

    /**
     * Uses integer arithmetic with one truncated decimal digit. For example, 1536 gives 1536/1024
     * = 1 and 512*10/1024 = 5, producing "1.5KB". 1572864 gives "1.5MB", and 500 gives "500B".
     */
    protected String formatFileSize(long fileS) {
        String fileSizeString;
        long YSIZE = 1024 * 1024;
        long m = 1024;
        if (fileS / 1024 > 0) {
            if (fileS / YSIZE > 0) {
                fileSizeString = (fileS / YSIZE)
                        + "."
                        + (fileS % YSIZE)
                        * 10
                        / YSIZE + "MB";
            } else {
                fileSizeString = (fileS / 1024)
                        + "."
                        + (fileS % m)
                        * 10
                        / m + "KB";
            }
        } else {
            fileSizeString = fileS + "B";
        }
        return fileSizeString;
    }
}
