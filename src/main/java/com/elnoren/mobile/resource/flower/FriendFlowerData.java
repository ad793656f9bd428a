/*
 * A UserFlower subclass that adds no fields, is rebuilt through the parent's Parcel constructor
 * and has its own CREATOR.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;

/**
 * The flower record of a friend (uid, puid and counts), as the friend and member lists load it.
 */
public class FriendFlowerData extends UserFlower {
    /**
     * Lets unparcelling produce this subclass rather than a plain UserFlower.
     */
    public static final Creator<FriendFlowerData> CREATOR = new FriendFlowerDataCreator();

    public FriendFlowerData() {
    }

    protected FriendFlowerData(Parcel in) {
        super(in);
    }
}
