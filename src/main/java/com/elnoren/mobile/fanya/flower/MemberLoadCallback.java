/*
 * Merges freshly loaded statistics into FlowerPetalManager.memberCache, which it edits directly,
 * and then signals the MemberLoadListener. A failure passes the message straight through and
 * leaves the cache untouched.
 */
package com.elnoren.mobile.fanya.flower;

import com.elnoren.mobile.fanya.flower.model.MoocStaticData;

import java.util.List;

/**
 * Keeps the loaded members' statistics in the petal manager's cache (a member loaded again
 * replaces its old entry), then tells the listener.
 */
class MemberLoadCallback implements FlowerManager.StaticDataCallback {
    final FlowerPetalManager owner;
    final FlowerPetalManager.MemberLoadListener listener;

    MemberLoadCallback(FlowerPetalManager owner, FlowerPetalManager.MemberLoadListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onLoaded(List<MoocStaticData> staticDatas) {
        if (staticDatas != null) {
            for (MoocStaticData data : staticDatas) {
                // Walks backwards so that removing by index never skips the next entry. Every
                // cached entry with the same uid goes, not just the first, so the cache ends with
                // one entry per loaded uid. Cached entries with a null uid are never removed.
                for (int i = owner.memberCache.size() - 1; i >= 0; i--) {
                    String uid = owner.memberCache.get(i).getUid();
                    if (uid != null && uid.equals(data.getUid())) {
                        owner.memberCache.remove(i);
                    }
                }
                owner.memberCache.add(data);
            }
        }
        // Success is reported even when the list was null and nothing was cached.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure(String msg) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }
}
