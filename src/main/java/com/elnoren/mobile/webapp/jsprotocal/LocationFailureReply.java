/*
 * Runnable posted to LocationProtocol's handler. It sends the prepared failure JSON as a reply,
 * using the protocol's client key as the reply target.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import org.json.JSONObject;

class LocationFailureReply implements Runnable {
    final LocationCallback owner;
    final JSONObject result;

    LocationFailureReply(LocationCallback owner, JSONObject result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.owner.sendReply(owner.owner.clientKey, result.toString());
    }
}
