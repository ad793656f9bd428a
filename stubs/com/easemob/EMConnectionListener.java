// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob;

/** Told when the IM connection comes up or goes down (error: the reason's code). */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
