// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob;

/** Told of new, offline and command messages and of read receipts. */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
