// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob;

/** Told how a login, a send or a download ends. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
