/*
 * Draws each course member's four-petal flower from per-member statistics. loadMembers passes the
 * members to the shared FlowerManager with a MemberLoadCallback that wraps this manager and the
 * caller's listener. bindPetal looks the uid up in memberCache, turns that member's data items
 * into stage and ratio per petal through PetalRatioCalculator, shows the view and installs a
 * PetalClickListener. Until memberCache holds an entry for the uid, bindPetal leaves the view
 * untouched. completionListener is read by CompletionForwarder when the petal dialog is dismissed.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.fanya.flower.model.MoocStaticData;
import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.elnoren.mobile.resource.flower.RatioData;

import java.util.ArrayList;
import java.util.List;

public class FlowerPetalManager {
    Context context;
    private PetalRatioCalculator ratioCalculator;
    private FlowerManager dataLoader;
    private LoaderManager loaderManager;

    /**
     * Per-member statistics searched by uid; starts empty, and the first entry with a matching uid
     * is used.
     */
    List<MoocStaticData> memberCache;

    /**
     * Package-visible so that CompletionForwarder can reach it through PetalClickListener.owner;
     * null means dismissal triggers nothing.
     */
    PetalCompletionListener completionListener;

    public FlowerPetalManager(Context context, LoaderManager loaderManager) {
        this.context = context;
        this.ratioCalculator = new PetalRatioCalculator(context);
        this.dataLoader = FlowerManager.getInstance();
        this.loaderManager = loaderManager;
        this.memberCache = new ArrayList<>();
    }

    public void loadMembers(List<MoocMemberItem> members, final MemberLoadListener listener) {
        dataLoader.loadStaticData(context, loaderManager, members,
                new MemberLoadCallback(this, listener));
    }

    /** The flowers of the chat's course members: {@link #loadMembers}. */
    public void loadMemberFlowers(List<MoocMemberItem> members, MemberLoadListener listener) {
        loadMembers(members, listener);
    }

    public void bindPetal(ViewMoocPetal viewPetal, final String uid,
                          boolean allowModifyScore) {
        List<MoocStaticDataItem> dataItems = findDataItems(uid);
        // Returns without hiding the view, so a recycled view keeps whatever it showed before.
        if (viewPetal == null || dataItems == null) {
            return;
        }
        RatioData[] ratios = ratioCalculator.calculateRatios(dataItems);
        // Null when no type-3 standard values are stored yet, so nothing is drawn until a config
        // load has saved them.
        if (ratios == null) {
            return;
        }
        viewPetal.setVisibility(View.VISIBLE);
        // Petal order is check-in, activity, homework, task, matching the indexes filled by
        // calculateRatios.
        viewPetal.setPetalData(new float[]{ratios[0].getRatio(), ratios[1].getRatio(), ratios[2].getRatio(), ratios[3].getRatio()},
                new int[]{ratios[0].getStage(), ratios[1].getStage(), ratios[2].getStage(), ratios[3].getStage()});
        setPetalClickListener(viewPetal, dataItems, allowModifyScore);
    }


    private void setPetalClickListener(ViewMoocPetal viewPetal, List<MoocStaticDataItem> mDataItems,
                                       boolean allowModifyScore) {
        // The click listener gets the same item list used for drawing, so the dialog opened from
        // it works on these objects.
        viewPetal.setOnClickListener(new PetalClickListener(this, mDataItems, allowModifyScore));
    }

    private List<MoocStaticDataItem> findDataItems(String targetUid) {
        if (memberCache == null || memberCache.isEmpty()) {
            return null;
        }
        for (int i = 0; i < memberCache.size(); i++) {
            String uid = memberCache.get(i).getUid();
            if (uid.equals(targetUid)) {
                return memberCache.get(i).getDataItems();
            }
        }
        return null;
    }

    public void setCompletionListener(PetalCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface PetalCompletionListener {
        void onCompletion();
    }

    public interface MemberLoadListener {
        void onSuccess();

        void onFailure(String message);
    }

}
