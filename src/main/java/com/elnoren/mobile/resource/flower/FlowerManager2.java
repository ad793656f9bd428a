/*
 * Caches the flower records of the users shown on one screen, keyed by uid, and fetches only the
 * uids it does not hold yet. loadFlowers drops nulls, cached uids and repeats from the request,
 * joins the rest with commas, and passes them with the logged-in user's id to FlowerManager. Its
 * callback stores each returned flower under getUid() and then notifies the single listener once
 * per batch. getFlower returns null until a batch containing that uid has arrived, so callers read
 * again when the listener fires. The alias setters, getters and load all route to the same three
 * methods.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flowers of the authors shown on one screen: loads those of the given user ids that it does
 * not hold yet (through FlowerManager) and keeps them by uid; its listener hears each arrival.
 */
public class FlowerManager2 {
    private final Context context;
    private final Object loaderManager;
    /**
     * Only grows: a later batch that returns the same uid replaces its entry, and nothing is ever
     * removed.
     */
    private final Map<String, UserFlower> flowers = new HashMap<String, UserFlower>();
    /**
     * One listener at a time, and each setter replaces the previous one. It is read when the
     * callback runs, not when the request is made.
     */
    private FlowerUpdateListener listener;

    public FlowerManager2(Context context, Object loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public void setListener(FlowerUpdateListener listener) {
        this.listener = listener;
    }

    public void setFlowerListener(FlowerUpdateListener listener) {
        setListener(listener);
    }

    public void setOnFlowerLoadedListener(FlowerUpdateListener listener) {
        setListener(listener);
    }

    public UserFlower getFlower(String uid) {
        return flowers.get(uid);
    }

    public UserFlower getUserFlower(String uid) {
        return getFlower(uid);
    }

    /** Loads the flowers of those uids not loaded yet; nothing happens without a logged-in user. */
    public void loadFlowers(List<String> uids) {
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        if (user == null || uids == null) {
            return;
        }
        // For example, ["a","a",null,"b"] with "b" already cached leaves only ["a"] to fetch.
        List<String> missing = new ArrayList<String>();
        for (String uid : uids) {
            if (uid != null && !flowers.containsKey(uid) && !missing.contains(uid)) {
                missing.add(uid);
            }
        }
        // When every uid is already cached, no request is made and the listener is not called.
        if (missing.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (String uid : missing) {
            // The comma goes in only after the first id, giving "a,b,c" with no leading or
            // trailing separator.
            ids.append(ids.length() == 0 ? "" : ",").append(uid);
        }
        FlowerManager.getInstance().loadUserFlowers(context, loaderManager, user.getId(), ids.toString(), "",
                new FlowerManager.OnFlowersLoadedListener() {
                    @Override
                    public void onFlowersLoaded(List<UserFlower> list) {
                        // A null or empty batch leaves the map unchanged and does not notify.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        for (UserFlower flower : list) {
                            flowers.put(flower.getUid(), flower);
                        }
                        if (listener != null) {
                            listener.onFlowerUpdated();
                        }
                    }
                });
    }

    public void load(List<String> uids) {
        loadFlowers(uids);
    }

    /** Told that flowers arrived; also heard as onDataChanged and onLoaded. */
    public interface FlowerUpdateListener {
        /**
         * The defaults chain onFlowerUpdated to onDataChanged to onLoaded, so an implementer may
         * override whichever name it uses. Overriding an earlier link stops the calls further down
         * unless it makes them itself.
         */
        default void onFlowerUpdated() {
            onDataChanged();
        }

        default void onDataChanged() {
            onLoaded();
        }

        default void onLoaded() {
        }
    }

    public interface OnFlowerLoadedListener extends FlowerUpdateListener {
    }
}
