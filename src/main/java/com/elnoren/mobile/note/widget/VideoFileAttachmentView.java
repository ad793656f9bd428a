/*
 * Shows a video file attachment (type 28) as a card with an icon, a title and a readable size, and
 * reacts to player and download events. setAttachment binds the card and, with hasEvent true,
 * installs VideoClickListener and VideoLongClickListener. The PlayerCallback methods swap the icon
 * between play and pause drawables and keep the playing flag in step. The inner
 * VideoDownloadListener drives the progress label for downloads tagged videofile. applyTheme sets
 * skin colours and needs the views bound by the constructor.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.MediaPlayerHelper;
import com.elnoren.download.DownloadListener;
import com.elnoren.download.Downloader;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.bean.AttVideo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;

public class VideoFileAttachmentView
        extends ViewAttachment implements MediaPlayerHelper.PlayerCallback {

    private Context context;

    private LayoutInflater inflater;
    private ImageView icon;
    private ImageView playIcon;
    private TextView sizeView;
    private TextView titleView;
    private TextView timeView;
    /**
     * Hidden in bindViews and shown only while a download with the videofile tag is running.
     */
    private TextView processView;

    private View containerView;

    private Downloader downloader;
    /**
     * VideoDownloadListener ignores download events that carry any other tag.
     */
    private static final String videoFileTag = "videofile";
    /**
     * Set true by onPlay and false by onPause and onStop; package-private, so other classes in
     * this package can read it.
     */
    boolean playing = false;

    public VideoFileAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public VideoFileAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.view_attachment_video_file, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.contentView, lp);

        bindViews(this.contentView);

    }

    private void bindViews(View contentView) {
        icon = (ImageView) contentView.findViewById(R.id.ivImage);
        playIcon = (ImageView) contentView.findViewById(R.id.ivImage1);
        sizeView = (TextView) contentView.findViewById(com.fanzhou.bookstore.R.id.tvSize);
        titleView = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);
        timeView = (TextView) contentView.findViewById(R.id.tvTime);
        processView = (TextView) contentView.findViewById(R.id.tvProcess);
        processView.setVisibility(View.GONE);
        containerView = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean hasEvent) {
        // Null, any other type or a missing video payload hides the card and clears its listeners.
        if (attachment != null && attachment.getAttachmentType() == 28
                && attachment.getAtt_video() != null) {
            AttVideo video = attachment.getAtt_video();
            this.contentView.setVisibility(View.VISIBLE);

            // Binding always resets the icon to the play state; onPlay switches it to the pause
            // drawable.
            icon.setImageResource(R.drawable.icon_voice_logo);
            this.sizeView.setText(formatSize(video.getFileLength()));

            sizeView.setVisibility(View.VISIBLE);

            // An empty title hides the title view, leaving only the icon and size.
            if (StringUtils.isEmpty(video.getFileTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(video.getFileTitle());
                titleView.setVisibility(View.VISIBLE);
            }

            if (hasEvent) {
                this.contentView.setOnClickListener(new VideoClickListener(this, video));
                this.contentView.setOnLongClickListener(new VideoLongClickListener(this));
            }
        } else {
            this.contentView.setVisibility(View.GONE);
            this.contentView.setOnClickListener(null);
            this.contentView.setOnLongClickListener(null);
        }
    }

    public void applyTheme() {
        containerView.setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        sizeView.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
    }

    public void onFileChanged(String path) {

    }

    /**
     * Truncates to one decimal digit in binary units. Example: 1,572,864 bytes is 1 MB with
     * remainder 524,288, and 524,288*10/1,048,576 = 5, giving 1.5MB. 1,536 bytes gives 1.5KB.
     * Anything under 1,024, including zero and negative values, is shown in bytes.
     */
    protected String formatSize(long size) {
        if (size / 1024 > 0) {
            if (size / (1024 * 1024) > 0) {
                return (size / (1024 * 1024))
                        + "."
                        + ((size % (1024 * 1024)) * 10 / (1024 * 1024))
                        + "MB";
            } else {
                return (size / 1024) + "." + ((size % 1024) * 10 / 1024) + "KB";
            }
        } else {
            return size + "B";
        }
    }

    /**
     * Each player callback only updates the icon and the flag; none of them touches the download
     * label.
     */
    @Override
    public void onPlay() {
        playing = true;
        icon.setImageResource(R.drawable.icon_voice_pause_logo);
    }

    @Override
    public void onPause() {
        playing = false;
        icon.setImageResource(R.drawable.icon_voice_logo);
    }

    @Override
    public void onStop() {
        playing = false;
        icon.setImageResource(R.drawable.icon_voice_logo);
    }

    /**
     * Download callbacks tied to one target file; every UI change is guarded by a check that the
     * tag equals videofile.
     */
    class VideoDownloadListener implements DownloadListener {
        File file;

        public VideoDownloadListener(File file) {
            this.file = file;
        }

        @Override
        public void onDownloadStart(String tag) {
            // When neither mobile data nor WiFi reports a connection, a toast warns the user; the
            // progress label is shown in every case.
            if (tag.equals(videoFileTag)) {
                // 检查网络是否异常
                if (!HttpRequestUtils.isMobileConnected(context)
                        && !HttpRequestUtils.isWifiConnected(context)
                        && (!HttpRequestUtils.isWifiConnected(context)
                        || !HttpRequestUtils.isMobileConnected(context))) {
                    if (!HttpRequestUtils.isWifiConnected(context)) {
                        ToastUtils.show(context, "WiFi连接失败");
                    } else if (!HttpRequestUtils.isMobileConnected(context)) {
                        ToastUtils.show(context, "移动数据无法连接");
                    } else {
                        ToastUtils.show(context, "网络连接异常");
                    }
                }
                processView.setText("正在下载...");
                processView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDownloadFinish(String tag) {
            if (tag.equals(videoFileTag)) {
                processView.setVisibility(View.GONE);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        @Override
        public boolean onBeforeDownload(String tag, Context context,
                long totalSize, long fileCreateTime) {
            return false;
        }

        /**
         * Progress values are not displayed; the label keeps its fixed downloading text.
         */
        @Override
        public void onDownloadProgress(String tag, long downloaded, long size,
                long speed) {

        }

        @Override
        public void onDownloadStop(String tag) {
            // Stop and error both hide the label; only an error also shows a failure toast.
            if (tag.equals(videoFileTag)) {
                processView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDownloadError(String tag, Throwable e) {
            if (tag.equals(videoFileTag)) {
                processView.setVisibility(View.GONE);
                ToastUtils.showError(context, "下载失败");
            }
        }

        @Override
        public void onDownloadCancel(String tag) {
        }

        @Override
        public void onDestroy() {
        }

    }

}
