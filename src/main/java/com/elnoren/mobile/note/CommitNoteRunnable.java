package com.elnoren.mobile.note;

import java.util.UUID;

/**
 * Queues a commit-note sync for one note cid, with a fresh random uuid.
 */
class CommitNoteRunnable implements Runnable {
    final NoteInfoLoader loader;

    final NoteInfo info;

    CommitNoteRunnable(NoteInfoLoader arg1, NoteInfo arg2) {
        super();
        loader = arg1;
        info = arg2;
    }

    @Override
    public void run() {
        String uuid = UUID.randomUUID().toString();
        NoteSyncManager.getInstance(loader.getContext()).queueSync(uuid, "type_commit_note", info.getCid());
    }
}
