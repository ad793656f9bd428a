/*
 * Keeps one static MediaPlayer and the id of the message it is playing, both guarded by the class
 * lock. playVoice decides whether to stop, fetch the file, or play. play prepares a new player,
 * swaps it in for any old one and marks the message as listened. stop releases the player and
 * clears the id. The start and the end of playing each post ChatListRefreshEvent.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Plays the voice messages of the chats, one at a time: tapping the playing one stops it. A
 * received voice not yet on this device is fetched first. The list redraws when playing starts
 * and ends, since the playing message shows a moving icon.
 */
public class VoicePlayer {
    /** The id of the message being played, or null. */
    public static String playingMsgId;
    private static MediaPlayer player;

    public static synchronized void playVoice(final Context context, final EMMessage message) {
        if (message == null || !(message.getBody() instanceof VoiceMessageBody)) {
            return;
        }
        // Compared before stop, because stop clears playingMsgId. A tap on the message that is
        // playing stops it and returns.
        boolean same = TextUtils.equals(playingMsgId, message.getMsgId());
        stop();
        if (same) {
            return;
        }
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        // A voice with no local file is fetched first and played from the download callback. If
        // the download fails, a message is shown and nothing plays.
        if (body.getLocalUrl() == null || !new File(body.getLocalUrl()).isFile()) {
            body.setDownloadCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    play(context, message);
                }

                @Override
                public void onError(int code, String error) {
                    ToastUtils.showText(context, "语音下载失败");
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
            EMChatManager.getInstance().asyncFetchMessage(message);
            return;
        }
        play(context, message);
    }

    private static synchronized void play(Context context, EMMessage message) {
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(body.getLocalUrl());
            // If preparing fails, the new player is released and a message is shown; the current
            // player, if any, is left untouched.
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            ToastUtils.showText(context, "无法播放该语音");
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the voice ends, stop releases the player and clears the id, so the list
                // redraws.
                stop();
            }
        });
        // The new player is prepared before the old one is stopped. A voice started in the
        // meantime, for instance while this one downloaded, is stopped here, so only one voice
        // plays.
        stop();
        player = mediaPlayer;
        playingMsgId = message.getMsgId();
        // Only received voices that have not been heard yet are marked as listened.
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
        }
        mediaPlayer.start();
        EventBus.getDefault().post(new ChatListRefreshEvent());
    }

    /** Stops the voice being played, if any. */
    public static synchronized void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException for a player in a state that cannot stop. It
                // is caught so that release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
                // it had not started
            }
            player.release();
            player = null;
        }
        // The redraw is posted only when something was playing.
        if (playingMsgId != null) {
            playingMsgId = null;
            EventBus.getDefault().post(new ChatListRefreshEvent());
        }
    }
}
