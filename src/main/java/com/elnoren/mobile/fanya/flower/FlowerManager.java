/*
 * Entry point for the flower feature. A lazily created shared instance starts the background tasks
 * that load the flower configuration, load score data for a list of members and add score to one
 * item. Each call builds a new task, attaches a listener that turns the task's result into a call
 * on one of the callback interfaces declared at the end, and executes the task. A loader callback
 * class for the score-list loader id is also declared here.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.fanya.flower.model.MoocStaticData;
import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.elnoren.mobile.resource.flower.config.FlowerSwitch;
import com.fanzhou.loader.DataListLoaderNew;
import com.fanzhou.to.TDataListNew;

import java.util.List;

public class FlowerManager {
    public static final int STAGE_COUNT = 3;
    private static final int LOADER_ID = 0xff23;
    private static FlowerManager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static FlowerManager getInstance() {
        if (instance == null) {
            synchronized (FlowerManager.class) {
                instance = new FlowerManager();
            }
        }
        return instance;
    }

    public boolean isFlowerEnabled(Context context) {
        return FlowerSwitch.getInstance(context).isEnabled();
    }

    public synchronized void loadFlowerInfo(Context context, final FlowerInfoCallback callback) {
        // Runs with an empty parameter array; LoadFlowerInfoListener passes the task's result on
        // to callback.
        FlowerConfigLoadTask task = new FlowerConfigLoadTask(context);
        final LoadFlowerInfoListener listener = new LoadFlowerInfoListener(this, callback);
        task.setListener(listener);
        task.execute(new String[]{});
    }

    private class MemberLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataListNew<MoocStaticDataItem>> {
        private LoaderManager manager;
        private Context context;
        private StaticDataCallback callback;

        public MemberLoaderCallbacks(Context context, LoaderManager manager, StaticDataCallback callback) {
            this.context = context;
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public Loader<TDataListNew<MoocStaticDataItem>> onCreateLoader(int id, Bundle args) {
            // Only the score-list loader id is served, and any other id yields null.
            if (id == LOADER_ID) {
                return new DataListLoaderNew<MoocStaticDataItem>(context, args, MoocStaticDataItem.class, false);
            }
            return null;
        }

        public void handleLoadResult(Loader<TDataListNew<MoocStaticDataItem>> loader, TDataListNew<MoocStaticDataItem> data) {
            // The loader is destroyed before its result is read, so each load runs once and has to
            // be started again for new data.
            manager.destroyLoader(LOADER_ID);

            // Only a result other than 1 is reported, through onFailure with the message from the
            // reply; with a null context nothing is reported.
            if (context != null) {
                int result = data.getResult();
                if (result != 1) {
                    String msg = data.getMsg();
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<TDataListNew<MoocStaticDataItem>> loader, TDataListNew<MoocStaticDataItem> data) {
            handleLoadResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TDataListNew<MoocStaticDataItem>> loader) {
        }
    }

    public void loadStaticData(Context context, LoaderManager manager,
            List<MoocMemberItem> memberItems, final StaticDataCallback callback) {
        // The score-list URL is the task's only parameter, while the members are handed to the
        // task through setMembers.
        String apiUrl = UrlBuilder.scoreListUrl();
        MoocStaticDataTask task = new MoocStaticDataTask(context);
        task.setMembers(memberItems);
        final LoadStaticDataListener listener = new LoadStaticDataListener(this, callback);
        task.setListener(listener);
        task.execute(new String[]{apiUrl});
    }

    public void addScore(Context context, int id, int addScore, int type, String uid,
                         String classId, final AddScoreCallback callback) {
        AddScoreTask task = new AddScoreTask(context);
        final AddScoreTaskListener listener = new AddScoreTaskListener(this, callback);
        task.setListener(listener);
        // The numbers become strings in the order id, added score, type, uid, class id, which
        // AddScoreTask reads by index; id 12, score 3 and type 1 give {"12","3","1",uid,classId}.
        task.execute(new String[]{id + "", addScore + "", type + "", uid, classId});
    }

    public interface StaticDataCallback {
        public void onLoaded(List<MoocStaticData> staticDatas);

        public void onFailure(String msg);
    }

    public interface FlowerInfoCallback {
        public void onStart();

        public void onResult(int showFlowerNum);
    }

    public interface AddScoreCallback {
        public void onSuccess();

        public void onFailure(String msg);
    }
}
