/*
 * Parcelable pair of a RewardListUserBean list and an int count, written and read in that same
 * order.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞赏数量、打赏用户列表
 */

public class RewardUserInfo implements Parcelable {

    /**
     * Starts as an empty list for the no-arg constructor. The parcel constructor replaces it with
     * the list built by createTypedArrayList, and setRewardLists stores whatever it is given.
     */
    private List<RewardListUserBean> rewardLists = new ArrayList<>();
    private int rewardCount;

    public RewardUserInfo() {
    }

    protected RewardUserInfo(Parcel in) {
        rewardLists = in.createTypedArrayList(RewardListUserBean.CREATOR);
        rewardCount = in.readInt();
    }

    public List<RewardListUserBean> getRewardLists() {
        return rewardLists;
    }

    public void setRewardLists(List<RewardListUserBean> rewardLists) {
        this.rewardLists = rewardLists;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewardLists);
        dest.writeInt(rewardCount);
    }

    public static final Creator<RewardUserInfo> CREATOR = new RewardUserInfoCreator();
}
