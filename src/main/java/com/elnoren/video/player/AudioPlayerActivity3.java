/*
 * Fills the screen with a VideoView and plays the media the intent points to, with playback
 * controls. When nothing playable is given, it only shows the name of an AudioChannelInfo extra as
 * the title.
 */
package com.elnoren.video.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elnoren.video.document.AudioChannelInfo;

/**
 * Stand-in for the audio player module, which is not part of this program: plays the intent's
 * data (or its "url" / "path" extra; a series or channel only gives the title) with a plain player view.
 */
public class AudioPlayerActivity3 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        // The source is looked up in order: the intent's data uri, then the url extra, then the
        // path extra. The first one present wins.
        Uri uri = getIntent().getData();
        if (uri == null) {
            String source = getIntent().getStringExtra("url");
            if (source == null) {
                source = getIntent().getStringExtra("path");
            }
            uri = source == null ? null : Uri.parse(source);
        }
        if (uri != null) {
            video.setMediaController(new MediaController(this));
            video.setVideoURI(uri);
            video.start();
        } else if (getIntent().getSerializableExtra("audioInfo") instanceof AudioChannelInfo) {
            setTitle(((AudioChannelInfo) getIntent().getSerializableExtra("audioInfo")).getName());
        }
    }
}
