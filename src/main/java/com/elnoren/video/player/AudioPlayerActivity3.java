package com.elnoren.video.player;

public class AudioPlayerActivity3 extends android.app.Activity {
}
