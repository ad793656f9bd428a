/*
 * Drives a voice call through the states held by CallManager, using a main-looper handler that
 * runs two timers. One is a ring timeout that ends a call nobody picked up; the other is a
 * one-second ticker that reports talk time while the call is answered. setCallTarget starts a call
 * in CONNECTING, and answerCall2 moves it to IN_CALL. rejectCall2, hangUp and the timeout all go
 * through end, which cancels both timers, releases audio and leaves the state at FINISH. Each
 * state change posts a CallingStateEvent that carries no data, so listeners read the state from
 * the manager.
 */
package com.elnoren.mobile.chat.manager;

import android.app.Application;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elnoren.mobile.chat.event.CallTimeEvent;
import com.elnoren.mobile.chat.event.CallingStateEvent;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The voice call in progress and its states. The call itself (the audio link between devices) is
 * a device that can't be had here: an outgoing call rings until it is hung up or goes unanswered
 * after a while, an incoming one can be answered or refused, and an answered call counts its time.
 * The call screen follows the states through CallingStateEvent and the time through CallTimeEvent.
 */
public class VoiceCallManager extends CallManager {
    /**
     * Thirty seconds of ringing before the call is ended as unanswered.
     */
    private static final long RING_TIMEOUT_MS = 30 * 1000;
    private static VoiceCallManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String username;
    private boolean comingCall;
    private boolean floatWindowShown;
    private long callStart;

    private final Runnable unanswered = new Runnable() {
        @Override
        public void run() {
            // A call that was answered or ended in the meantime is left alone. An incoming call
            // that timed out ends as CANCED, an outgoing one as UNANSWERED.
            if (callingState == CallingState.CONNECTING || callingState == CallingState.NORMAL) {
                end(comingCall ? CallingState.CANCED : CallingState.UNANSWERED);
            }
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (callingState == CallingState.IN_CALL) {
                EventBus.getDefault().post(new CallTimeEvent(getElapsedTime()));
                // Because it reschedules only while IN_CALL, the ticker stops by itself once the
                // state changes, as well as being removed in end.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private VoiceCallManager(Application application) {
        super(application);
    }

    public static synchronized VoiceCallManager getInstance(Application application) {
        if (instance == null) {
            instance = new VoiceCallManager(application);
        }
        return instance;
    }

    /** Whether a call is going on (ringing or talking). */
    public static synchronized boolean isActive() {
        // A call that was never started or has ended counts as inactive, as does having no manager
        // at all.
        return instance != null && instance.callingState != CallingState.NORMAL
                && instance.callingState != CallingState.FINISH;
    }

    /** Starts a call with the user: outgoing, or coming in from them. */
    public void setCallTarget(String username, boolean comingCall) {
        this.username = username;
        this.comingCall = comingCall;
        this.conversationId = username;
        // The shown name falls back to the username when the contact is unknown or the username is
        // null.
        ContactPersonInfo person = username == null ? null : ContactManager.getInstance(context).getContactPersonInfo(username);
        this.peerName = person == null ? username : person.getShowName();
        // For an incoming call, inCall starts true. Answering and ending set it back to false.
        inCall = comingCall;
        setState(CallingState.CONNECTING);
        // The ring timeout starts with the call.
        handler.postDelayed(unanswered, RING_TIMEOUT_MS);
    }

    public String getDisplayName() {
        return peerName;
    }

    public String getPicUrl() {
        ContactPersonInfo person = username == null ? null : ContactManager.getInstance(context).getContactPersonInfo(username);
        return person == null ? null : person.getPic();
    }

    public void answerCall2() {
        handler.removeCallbacks(unanswered);
        inCall = false;
        // Talk time counts from here on the elapsed-realtime clock, which keeps running through
        // sleep and ignores changes to wall time.
        callStart = SystemClock.elapsedRealtime();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        setState(CallingState.IN_CALL);
        // The first tick comes one second after answering.
        handler.postDelayed(ticker, 1000);
    }

    public void rejectCall2() {
        end(CallingState.REFUESD);
    }

    public void hangUp() {
        // A call that was talking finishes normally; a call still ringing is cancelled.
        end(callingState == CallingState.IN_CALL ? CallingState.FINISH : CallingState.CANCED);
    }

    public long getElapsedTime() {
        // For example, a call answered at 100000 ms of elapsed real time and read at 165000 ms
        // gives 65000. Outside a call it gives 0.
        return callingState == CallingState.IN_CALL ? SystemClock.elapsedRealtime() - callStart : 0;
    }

    public void toggleMute() {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
        }
    }

    public boolean isMuted() {
        return audioManager != null && audioManager.isMicrophoneMute();
    }

    public void toggleSpeaker() {
        if (isSpeakerOn()) {
            disableSpeakerphone();
        } else {
            enableSpeakerphone();
        }
    }

    public boolean isSpeakerOn() {
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /** The call screen went to the background while the call goes on. */
    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }

    public boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    private void end(CallingState state) {
        // Both timers are cancelled first, so neither can fire on an ended call.
        handler.removeCallbacks(unanswered);
        handler.removeCallbacks(ticker);
        inCall = false;
        floatWindowShown = false;
        if (audioManager != null) {
            releaseResources();
        }
        setState(state);
        // Listeners see the reason state first and then FINISH. FINISH is the state left behind,
        // so isActive turns false.
        setState(CallingState.FINISH);
    }

    private void setState(CallingState state) {
        callingState = state;
        EventBus.getDefault().post(new CallingStateEvent());
    }
}
