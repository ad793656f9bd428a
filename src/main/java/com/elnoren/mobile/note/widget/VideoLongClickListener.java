/*
 * Forwards a long press on a video attachment to the view's content long-click listener, if one is
 * set. It returns true so the press is consumed and no click follows it.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class VideoLongClickListener implements View.OnLongClickListener {
    final VideoFileAttachmentView videoView;

    VideoLongClickListener(VideoFileAttachmentView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (videoView.onContentLongClickListener != null) {
            videoView.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
