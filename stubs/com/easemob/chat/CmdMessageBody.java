// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import java.util.HashMap;

/** A command that the app reads and acts on; it is not shown as a message. */
public class CmdMessageBody extends MessageBody {
    public String action;
    public HashMap<String, String> params = new HashMap<String, String>();

    public CmdMessageBody(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
