/*
 * Builds AttVoice instances by handing the Parcel to AttVoice's Parcel constructor, and allocates
 * AttVoice arrays of the given size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttVoiceCreator implements Parcelable.Creator<AttVoice> {
    @Override
    public AttVoice createFromParcel(Parcel source) {
        return new AttVoice(source);
    }

    @Override
    public AttVoice[] newArray(int size) {
        return new AttVoice[size];
    }
}
