// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import java.io.File;

/** The body of a message that carries any file. */
public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }

    @Override
    public String toString() {
        return "file:" + fileName;
    }
}
