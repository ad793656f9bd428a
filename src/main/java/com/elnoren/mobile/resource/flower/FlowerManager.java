/*
 * Wraps flower loading behind a lazily created singleton. Standards loading goes through
 * PetalStandardValueLoader: loadStandardValues reports a start and then a load result, and init,
 * load, loadStandards and loadFlowerList each turn that result into their own callback. User
 * flowers are fetched by fetchUserFlowers on a new thread and posted through a main-looper Handler
 * to a FlowerResult, whose sub-interfaces route deliver and fail to methods with different names.
 * Subscription flowers for a shelf go through FlowerDataLoader to a PetalDataCallback.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.FlowerDataList;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.flower.config.FlowerSwitch;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Flowers of users and of subscriptions. It caches the petal standards (the stages that turn
 * counts into petals, through PetalStandardValueLoader) and loads the flower counts of users and
 * of a shelf's subscriptions from the server; results reach the callbacks on the main thread.
 * The callers know its steps and callbacks under several names, all listed here.
 */
public class FlowerManager {
    /**
     * Created on the first getInstance call; because that method is synchronized, two threads
     * cannot both create an instance.
     */
    private static FlowerManager instance;
    /**
     * Bound to the main looper, so every callback posted here runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized FlowerManager getInstance() {
        if (instance == null) {
            instance = new FlowerManager();
        }
        return instance;
    }

    /** Whether the user flower standards are cached. */
    public boolean isAvailable(Context context) {
        // Checks only whether FlowerSwitch returns an empty list for flower type 1 and never
        // starts a load; an empty list gives false.
        return !FlowerSwitch.getInstance(context).queryByFlowerType(1).isEmpty();
    }

    /**
     * isInited, isLoaded, isDataCached, hasFlowerData and hasStandards all run this same check.
     */
    public boolean isInited(Context context) {
        return isAvailable(context);
    }

    public boolean isLoaded(Context context) {
        return isAvailable(context);
    }

    public boolean isDataCached(Context context) {
        return isAvailable(context);
    }

    public boolean hasFlowerData(Context context) {
        return isAvailable(context);
    }

    public boolean hasStandards(Context context) {
        return isAvailable(context);
    }

    /**
     * Refreshes the cached standards; the callback gets the load result: 0 failed, 1 unchanged,
     * 2 fresh standards stored.
     */
    private void loadStandardValues(Context context, final StandardsListener listener) {
        // onStandardsStart fires before the loader is created, so a caller's start hook runs
        // synchronously on the calling thread.
        if (listener != null) {
            listener.onStandardsStart();
        }
        // Passing the application context keeps the loader from holding an Activity beyond that
        // Activity's lifetime.
        PetalStandardValueLoader loader = new PetalStandardValueLoader(context.getApplicationContext());
        loader.setTaskCallback(new BaseAsyncTask() {
            @Override
            public void onPostExecute(Object result) {
                // Any result that is not a PetalsStandardValue, null included, maps to 0, so
                // listeners see a failure instead of a ClassCastException. Example: a
                // PetalsStandardValue whose getLoadResult is 2 reaches the listener as 2.
                int loadResult = result instanceof PetalsStandardValue ? ((PetalsStandardValue) result).getLoadResult() : 0;
                if (listener != null) {
                    listener.onStandards(loadResult);
                }
            }
        });
        loader.execute();
    }

    /**
     * onInited fires for every load result, including 0, so it signals that loading finished, not
     * that it succeeded.
     */
    public void init(Context context, final IFlowerInitCallback callback) {
        loadStandardValues(context, new StandardsListener() {
            @Override
            public void onStandards(int loadResult) {
                if (callback != null) {
                    callback.onInited();
                }
            }
        });
    }

    public void load(Context context, final CallBack callback) {
        loadStandardValues(context, new StandardsListener() {
            @Override
            public void onStandards(int loadResult) {
                if (callback != null) {
                    callback.onManagerReady();
                }
            }
        });
    }

    public void loadStandards(Context context, final FlowerListener listener) {
        loadStandardValues(context, new StandardsListener() {
            @Override
            public void onStandards(int loadResult) {
                if (listener == null) {
                    return;
                }
                // A failed load becomes onError; any other result passes a new, empty list, never
                // actual user flowers.
                if (loadResult == 0) {
                    listener.onError("加载失败");
                } else {
                    listener.onLoaded(new ArrayList<UserFlower>());
                }
            }
        });
    }

    public void loadFlowerList(Context context, final FlowerCallback callback) {
        loadStandardValues(context, new StandardsListener() {
            @Override
            public void onStandardsStart() {
                if (callback != null) {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onStandards(int loadResult) {
                if (callback == null) {
                    return;
                }
                // 0 becomes onFlowerRetry, and any other value goes to onFlowerSent, whose default
                // forwards it to onDataChanged.
                if (loadResult == 0) {
                    callback.onFlowerRetry();
                } else {
                    callback.onFlowerSent(loadResult);
                }
            }
        });
    }

    /**
     * Alias of loadFlowerList.
     */
    public void loadFlowerData(Context context, FlowerCallback callback) {
        loadFlowerList(context, callback);
    }

    /**
     * Loads the flowers of the users uids (comma separated) or puids, as seen by the user uid.
     * loaderManager is not needed: the request runs on its own thread.
     */
    public void loadUserFlower(Context context, Object loaderManager, final String uid, final String uids,
                               final String puids, final FlowerResult callback) {
        // Each call starts its own Thread, with no pooling and no way to cancel it; the callback
        // still runs after the request ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled by fetchUserFlowers on the worker thread and read only inside the posted
                // Runnable, after the fill has finished.
                final List<UserFlower> flowers = new ArrayList<UserFlower>();
                final String error = fetchUserFlowers(uid, uids, puids, flowers);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // A null error signals success, so an empty list still counts as a
                        // success.
                        if (error == null) {
                            callback.deliver(flowers);
                        } else {
                            callback.fail(error);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * loadUserFlowers, loadFlowers and loadUserFlowerData all pass straight through to
     * loadUserFlower.
     */
    public void loadUserFlowers(Context context, Object loaderManager, String uid, String uids, String puids, FlowerResult callback) {
        loadUserFlower(context, loaderManager, uid, uids, puids, callback);
    }

    public void loadFlowers(Context context, Object loaderManager, String uid, String uids, String puids, FlowerResult callback) {
        loadUserFlower(context, loaderManager, uid, uids, puids, callback);
    }

    public void loadUserFlowerData(Context context, Object loaderManager, String uid, String uids, String puids, FlowerResult callback) {
        loadUserFlower(context, loaderManager, uid, uids, puids, callback);
    }

    /**
     * Fills flowers from {"result":1,"data":{"list":[UserFlower]}} (or data as the array); gives
     * null on success, else the error message.
     */
    String fetchUserFlowers(String uid, String uids, String puids, List<UserFlower> flowers) {
        String body = HttpRequestUtils.get(UrlBuilder.userFlowersUrl(uid, uids, puids), false);
        // A null or empty body returns the network error message before any JSON is parsed.
        if (StringUtils.isEmpty(body)) {
            return "网络异常";
        }
        try {
            JSONObject json = new JSONObject(body);
            // optInt reads a missing result key as 0, so it counts as a failure; a blank errorMsg
            // falls back to the generic failure message.
            if (json.optInt("result") != 1) {
                String msg = json.optString("errorMsg");
                return StringUtils.isEmpty(msg) ? "加载失败" : msg;
            }
            Object data = json.opt("data");
            // Accepts data either as an object holding list or as the array itself; any other
            // shape leaves list null.
            JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list")
                    : data instanceof JSONArray ? (JSONArray) data : null;
            // With no list the method still returns null, meaning success with nothing added.
            // Example: {"result":1,"data":{}} succeeds and leaves flowers unchanged.
            if (list != null) {
                List<UserFlower> parsed = JsonHelper.getGson().fromJson(list.toString(),
                        new TypeToken<List<UserFlower>>() {
                        }.getType());
                // Appends rather than replaces, so any entries the caller already put in flowers
                // are kept.
                flowers.addAll(parsed);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return "加载失败";
        }
    }

    /**
     * Loads the subscription flowers of the shelf bookShelfId for those of resources that have
     * them.
     */
    public void loadSubFlowers(Context context, String bookShelfId, List<Resource> resources, final PetalDataCallback callback) {
        FlowerDataLoader loader = new FlowerDataLoader(context);
        // The resources go to the loader up front, and bookShelfId is passed later as the execute
        // argument.
        loader.setResources(resources);
        loader.setTaskCallback(new BaseAsyncTask() {
            @Override
            public void onPostExecute(Object result) {
                if (callback == null) {
                    return;
                }
                // Success requires both a FlowerDataList and a result of 1; the unchecked cast
                // assumes the loader filled it with SubFlowerData.
                if (result instanceof FlowerDataList && ((FlowerDataList<?>) result).getResult() == 1) {
                    @SuppressWarnings("unchecked")
                    List<SubFlowerData> data = ((FlowerDataList<SubFlowerData>) result).getData();
                    callback.onSuccess(data);
                } else {
                    // A result that is not a FlowerDataList, such as null, yields onFailure(null),
                    // so implementations must handle a null message.
                    callback.onFailure(result instanceof FlowerDataList ? ((FlowerDataList<?>) result).getErrorMsg() : null);
                }
            }
        });
        loader.execute(bookShelfId);
    }

    /**
     * Internal bridge in which the start hook is optional and the result hook is required.
     */
    private abstract static class StandardsListener {
        void onStandardsStart() {
        }

        abstract void onStandards(int loadResult);
    }

    /** Gets a loaded list of user flowers, or the error. */
    public interface FlowerResult {
        void deliver(List<UserFlower> flowers);

        void fail(String msg);
    }

    /** The counts of the first user arrive as onLoaded(UserFlowerData). */
    public interface Callback extends FlowerResult {
        /**
         * Each default forwards to the next method, deliver to onSuccess to onLoaded, and fail to
         * onFailure to onError; overriding a middle method ends the chain at that point.
         */
        @Override
        default void deliver(List<UserFlower> flowers) {
            onSuccess(flowers);
        }

        @Override
        default void fail(String msg) {
            onFailure(msg);
        }

        default void onSuccess(List<UserFlower> flowers) {
            onLoaded(flowers);
        }

        /**
         * A null or empty list becomes onLoaded(null); otherwise only the first user's count is
         * passed on and the rest are dropped.
         */
        default void onLoaded(List<UserFlower> flowers) {
            onLoaded(flowers == null || flowers.isEmpty() ? null : flowers.get(0).getCount());
        }

        default void onLoaded(UserFlowerData data) {
        }

        default void onFailure(String msg) {
            onError(msg);
        }

        default void onError(String msg) {
        }
    }

    /**
     * Uses the same forwarding chains ending in onFlowersLoaded and onFlowerError, and both do
     * nothing by default.
     */
    public interface FlowerLoadListener extends FlowerResult {
        @Override
        default void deliver(List<UserFlower> flowers) {
            onSuccess(flowers);
        }

        @Override
        default void fail(String msg) {
            onFailure(msg);
        }

        default void onSuccess(List<UserFlower> flowers) {
            onFlowersLoaded(flowers);
        }

        default void onFlowersLoaded(List<UserFlower> flowers) {
        }

        default void onFailure(String msg) {
            onFlowerError(msg);
        }

        default void onFlowerError(String msg) {
        }
    }

    /**
     * Implementers must supply onLoaded and onError, and deliver and fail simply forward to them.
     */
    public interface FlowerListener extends FlowerResult {
        void onLoaded(List<UserFlower> flowers);

        void onError(String msg);

        @Override
        default void deliver(List<UserFlower> flowers) {
            onLoaded(flowers);
        }

        @Override
        default void fail(String msg) {
            onError(msg);
        }
    }

    /**
     * Both targets are abstract here, so neither a success nor an error can be missed.
     */
    public interface LoadCallback extends FlowerResult {
        void onFlowersLoaded(List<UserFlower> flowers);

        void onFlowerLoadError(String msg);

        @Override
        default void deliver(List<UserFlower> flowers) {
            onFlowersLoaded(flowers);
        }

        @Override
        default void fail(String msg) {
            onFlowerLoadError(msg);
        }
    }

    /**
     * Only onFlowersLoaded is required; errors are dropped unless onLoadError is overridden.
     */
    public interface OnFlowersLoadedListener extends FlowerResult {
        void onFlowersLoaded(List<UserFlower> flowers);

        default void onLoadError(String msg) {
        }

        @Override
        default void deliver(List<UserFlower> flowers) {
            onFlowersLoaded(flowers);
        }

        @Override
        default void fail(String msg) {
            onLoadError(msg);
        }
    }

    /**
     * Only onLoaded is required; failures are ignored unless onError is overridden.
     */
    public interface OnUserFlowerLoadListener extends FlowerResult {
        void onLoaded(List<UserFlower> flowers);

        default void onError(String msg) {
        }

        @Override
        default void deliver(List<UserFlower> flowers) {
            onLoaded(flowers);
        }

        @Override
        default void fail(String msg) {
            onError(msg);
        }
    }

    /**
     * Only onFlowerLoaded is required; onFlowerLoadFailed does nothing unless it is overridden.
     */
    public interface OnFlowerLoadedListener extends FlowerResult {
        void onFlowerLoaded(List<UserFlower> flowers);

        default void onFlowerLoadFailed(String msg) {
        }

        @Override
        default void deliver(List<UserFlower> flowers) {
            onFlowerLoaded(flowers);
        }

        @Override
        default void fail(String msg) {
            onFlowerLoadFailed(msg);
        }
    }

    /** Told that the standards are loaded. */
    public interface CallBack {
        /**
         * Called from load() after every standards load, whether it failed or not.
         */
        void onManagerReady();
    }

    /**
     * Told how a standards refresh goes: onFlowerSent(result) (1 unchanged, 2 fresh; also heard
     * as onDataChanged) or onFlowerRetry on failure.
     */
    public interface FlowerCallback {
        /**
         * Called synchronously from loadFlowerList before the loader starts.
         */
        default void onLoadStart() {
        }

        default void onFlowerSent(int result) {
            onDataChanged(result);
        }

        default void onDataChanged(int result) {
        }

        default void onFlowerRetry() {
        }
    }

    /** Gets the subscription flowers of a shelf, or the error. */
    public interface PetalDataCallback {
        void onSuccess(List<SubFlowerData> subFlowerData);

        void onFailure(String message);
    }
}
