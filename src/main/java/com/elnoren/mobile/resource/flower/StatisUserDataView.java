/*
 * Shows one user's flower statistics as a petal chart and a star rating, inside a layout inflated
 * from statisuserdataview. A bind call stores the UserFlowerData, UserInfo and stage, draws the
 * petals from the five ratios PetalRatioCalculator derives, and sizes the star bar from
 * getMyStarCount. showInfoDialog later reuses that stored data and stage for a FlowerDetailDialog,
 * so the dialog shows what the last bind stored. The values from setStarEnabled, setStarNum and
 * setEmptyAllowed take effect only on the next bind.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.user.UserInfo;

public class StatisUserDataView extends RelativeLayout {
    private Context context;
    private PetalRatioCalculator dataHelper;
    /**
     * When this is true, bindData accepts null or all-zero data instead of returning 0.
     */
    private boolean emptyAllowed = false;
    private UserFlowerData flowerData;
    private FlowerDetailDialog infoDialog;
    private LinearLayout rootLayout;
    /**
     * Upper bound on the number of stars drawn; 0 means there is no bound.
     */
    private int starNum = 0;
    private boolean starEnabled = true;
    private RatingBar starBar;
    /**
     * -1 means no stage was given, and it makes showInfoDialog use the bindUserFlower overload
     * without a stage.
     */
    private int stage = -1;
    private ViewUserPetal petalView;
    private UserInfo userInfo;

    /**
     * Static entry point that lets a caller holding this view open the dialog for a flower type.
     */
    static void openInfoDialog(StatisUserDataView view, String flowerType) {
        view.showInfoDialog(flowerType);
    }

    public StatisUserDataView(Context context) {
        this(context, null);
    }

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.dataHelper = PetalRatioCalculator.getInstance(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.statisuserdataview, this);
        this.petalView = (ViewUserPetal) findViewById(R.id.flowerView);
        this.starBar = (RatingBar) findViewById(R.id.starView);
        this.rootLayout = (LinearLayout) findViewById(R.id.rootView);
        this.rootLayout.setOnClickListener(new StatisViewClickListener(this));
    }

    public void disableClick() {
        // The click listener set in initView stays attached; only clickability is turned off.
        this.rootLayout.setClickable(false);
    }

    public void setFlowerViewData(UserFlowerData userFlowerData) {
        if (userFlowerData == null) {
            this.petalView.setVisibility(View.GONE);
            return;
        }
        RatioData[] ratios = this.dataHelper.calculateFlowerRatios(userFlowerData);
        // A null result hides the chart, just as null input does.
        if (ratios == null) {
            this.petalView.setVisibility(View.GONE);
            return;
        }
        // This reads indices 0 to 4, so a non-null result from calculateFlowerRatios needs at
        // least five entries. The ratios and stages are split into parallel arrays that keep the
        // same index order.
        float[] ratioValues = new float[]{ratios[0].getRatio(), ratios[1].getRatio(), ratios[2].getRatio(), ratios[3].getRatio(), ratios[4].getRatio()};
        int[] stages = new int[]{ratios[0].getStage(), ratios[1].getStage(), ratios[2].getStage(), ratios[3].getStage(), ratios[4].getStage()};
        this.petalView.setPetalData(ratioValues, stages);
        this.petalView.setVisibility(View.VISIBLE);
    }

    public void setStarRating(float myStarCount, long ownerSubCount) {
        // The negated comparison hides the bar for NaN as well as for zero and negative counts,
        // because NaN > 0 is false.
        if (!(myStarCount > 0.0f) || !this.starEnabled) {
            this.starBar.setVisibility(View.GONE);
            return;
        }
        // A step of 0.1 lets a fractional rating such as 3.2 show as a partial star instead of
        // snapping to a whole one.
        this.starBar.setStepSize(0.1f);
        // Number of stars is the rating rounded up, capped by starNum when it is set
        int maxStars = (int) myStarCount < myStarCount ? ((int) myStarCount) + 1 : (int) myStarCount;
        // Example: a rating of 3.2 gives maxStars 4. With starNum 0 or 5 the bar gets 4 stars, and
        // with starNum 3 it gets 3.
        if (this.starNum == 0 || this.starNum > maxStars) {
            this.starBar.setNumStars(maxStars);
        } else {
            this.starBar.setNumStars(this.starNum);
        }
        this.starBar.setRating(myStarCount);
        this.starBar.setVisibility(View.VISIBLE);
    }

    public int bindData(UserFlowerData data, UserInfo info) {
        // With emptyAllowed set, a null input becomes a fresh all-zero UserFlowerData and the
        // emptiness check is skipped, so the bind still happens and returns 1.
        if (this.emptyAllowed) {
            if (data == null) {
                data = new UserFlowerData();
            }
        } else if (isEmptyData(data)) {
            // A return of 0 means nothing was bound; the earlier data, user and stage stay in
            // place.
            return 0;
        }
        this.flowerData = data;
        this.userInfo = info;
        // Clears any stage left by an earlier bindDataWithStage, so the dialog uses the overload
        // without a stage.
        this.stage = -1;
        setFlowerViewData(this.flowerData);
        setStarRating(this.flowerData.getMyStarCount(), this.flowerData.getMySpecialsSubCount());
        return 1;
    }

    private boolean isEmptyData(UserFlowerData data) {
        // Only pv, note_topic_count, folowCount, subCount and readDuration are tested. Data whose
        // only non-zero value is, for example, myStarCount still counts as empty.
        return data == null || (data.getPv() == 0 && data.getNote_topic_count() == 0 && data.getFolowCount() == 0 && data.getSubCount() == 0 && data.getReadDuration() == 0);
    }

    public int bindDataWithStage(UserFlowerData data, UserInfo info, int stage) {
        // Unlike bindData, this ignores emptyAllowed and isEmptyData and refuses only null.
        if (data == null) {
            return 0;
        }
        this.flowerData = data;
        this.userInfo = info;
        this.stage = stage;
        setFlowerViewData(this.flowerData);
        setStarRating(this.flowerData.getMyStarCount(), this.flowerData.getMySpecialsSubCount());
        return 1;
    }

    public int bindFlowerData(UserFlowerData data, UserInfo info, int stage) {
        return bindDataWithStage(data, info, stage);
    }

    public int setData(UserFlowerData data, UserInfo info) {
        return bindData(data, info);
    }

    final void showFlowerDialog(String flowerType) {
        showInfoDialog(flowerType);
    }

    private void showInfoDialog(String flowerType) {
        // The dialog is created once per view and reused on later calls.
        if (this.infoDialog == null) {
            this.infoDialog = new FlowerDetailDialog(this.context);
            this.infoDialog.setCanceledOnTouchOutside(true);
        }
        if (this.stage == -1) {
            this.infoDialog.bindUserFlower(flowerType, this.flowerData, this.userInfo);
        } else {
            this.infoDialog.bindUserFlower(flowerType, this.flowerData, this.userInfo, this.stage);
        }
        // A dialog that is already visible is bound again but not shown a second time.
        if (!this.infoDialog.isShowing()) {
            this.infoDialog.show();
        }
        // The dialog is added to PopupManager on every call, whether or not it was already
        // showing.
        PopupManager.getInstance().add(this.infoDialog);
    }

    public void refresh() {
        if (this.dataHelper != null) {
            // This only reloads the calculator; the petal chart is redrawn on the next bind.
            this.dataHelper.reload();
        }
    }

    public void setStarEnabled(boolean starEnabled) {
        this.starEnabled = starEnabled;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }
}
