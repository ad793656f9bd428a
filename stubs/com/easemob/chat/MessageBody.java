// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

/** The content of an EMMessage: text, a file (image, voice) or a command. */
public abstract class MessageBody {
}
