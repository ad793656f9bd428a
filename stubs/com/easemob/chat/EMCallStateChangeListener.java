// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

/** Told how a voice call's state changes (calls themselves are a device: none is placed here). */
public interface EMCallStateChangeListener {

    enum CallState { IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED }

    enum CallError { ERROR_NONE, ERROR_TRANSPORT, ERROR_INAVAILABLE, REJECTED, ERROR_NORESPONSE, ERROR_BUSY }

    void onCallStateChanged(CallState callState, CallError error);
}
