/*
 * Rebuilds MessageSpecies instances by passing the Parcel to that class's Parcel constructor, and
 * creates MessageSpecies arrays of the requested size for the platform.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Makes MessageSpecies objects from a parcel, in the order MessageSpecies writes.
 */
final class MessageSpeciesCreator implements Parcelable.Creator<MessageSpecies> {
    @Override
    public MessageSpecies createFromParcel(Parcel source) {
        return new MessageSpecies(source);
    }

    @Override
    public MessageSpecies[] newArray(int size) {
        return new MessageSpecies[size];
    }
}
