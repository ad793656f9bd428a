package com.elnoren.video.player;

public class SsvideoPlayerActivity extends android.app.Activity {
}
