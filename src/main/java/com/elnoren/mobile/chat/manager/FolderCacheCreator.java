/*
 * Rebuilds folder caches from a parcel and allocates typed arrays for them, as Android's parcel
 * machinery requires.
 */
package com.elnoren.mobile.chat.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes folder caches from a parcel, in the order they write.
 */
final class FolderCacheCreator implements Parcelable.Creator<ConversationFolderManager.FolderCache> {
    @Override
    public ConversationFolderManager.FolderCache createFromParcel(Parcel source) {
        // The cache's parcel constructor does all the reading, so its read order must match the
        // order in which the cache writes.
        return new ConversationFolderManager.FolderCache(source);
    }

    @Override
    public ConversationFolderManager.FolderCache[] newArray(int size) {
        return new ConversationFolderManager.FolderCache[size];
    }
}
