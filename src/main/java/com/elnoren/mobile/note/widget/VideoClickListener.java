/*
 * Toggles video playback on a tap. While the video view reports it is playing, the shared
 * MediaPlayerUtil is stopped; otherwise the view is handed the attachment's URL through
 * onFileChanged.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.core.util.MediaPlayerUtil;
import com.elnoren.mobile.note.bean.AttVideo;

class VideoClickListener implements View.OnClickListener {
    final VideoFileAttachmentView videoView;
    final AttVideo video;

    VideoClickListener(VideoFileAttachmentView videoView, AttVideo video) {
        this.videoView = videoView;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        if (videoView.playing) {
            MediaPlayerUtil.stop();
        } else {
            videoView.onFileChanged(video.getUrl());
        }
    }
}
