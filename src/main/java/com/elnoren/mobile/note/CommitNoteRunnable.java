/*
 * Queues a type_commit_note sync for a note's cid under a fresh random UUID, reaching
 * NoteSyncManager through the loader's context.
 */
package com.elnoren.mobile.note;

import java.util.UUID;

class CommitNoteRunnable implements Runnable {
    final NoteInfoLoader loader;

    final NoteInfo info;

    CommitNoteRunnable(NoteInfoLoader loader, NoteInfo info) {
        super();
        this.loader = loader;
        this.info = info;
    }

    @Override
    public void run() {
        String uuid = UUID.randomUUID().toString();
        NoteSyncManager.getInstance(loader.getContext()).queueSync(uuid, "type_commit_note", info.getCid());
    }
}
