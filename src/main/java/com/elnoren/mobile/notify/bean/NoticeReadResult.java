/*
 * Carries one read count through Android parcels: writeToParcel stores count_read as a single int,
 * and the protected Parcel constructor, reached through CREATOR, reads it back.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeReadResult implements Parcelable {

    private int count_read;

    public int getCount_read() {
        return count_read;
    }

    public void setCount_read(int count_read) {
        this.count_read = count_read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count_read);
    }

    public static final Creator<NoticeReadResult> CREATOR = new NoticeReadResultCreator();

    public NoticeReadResult() {
        super();
    }

    /**
     * Must read fields in the same order writeToParcel writes them, so a new field has to be added
     * to both at the same position.
     */
    protected NoticeReadResult(Parcel in) {
        count_read = in.readInt();
    }

}
