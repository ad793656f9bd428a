/*
 * Holds thirteen per-user counters and moves them through a Parcel. All are ints except the float
 * myStarCount and the long mySpecialsSubCount. StatisUserDataView reads five of the fields to
 * decide whether the data is empty, reads the star fields for its rating bar, and passes the whole
 * object to PetalRatioCalculator and FlowerDetailDialog. A new instance has every field at 0.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFlowerData implements Parcelable {
    public static final Creator<UserFlowerData> CREATOR = new UserFlowerDataCreator();
    private int circleCount;
    private int folowCount;
    private int friendsCount;
    /**
     * This is a float, so ratings can be fractional. StatisUserDataView hides its star bar unless
     * this value is above 0.
     */
    private float myStarCount;
    private int mySpecialCount;
    /**
     * The only long field. It must stay paired with writeLong and readLong, because reading it as
     * an int would shift every later field.
     */
    private long mySpecialsSubCount;
    private int note_topic_count;
    private int noteCount;
    private int opendNoteCount;
    /**
     * pv, note_topic_count, readDuration, subCount and folowCount are the fields
     * StatisUserDataView.isEmptyData tests. When all five are 0, bindData returns 0 unless empty
     * data is allowed.
     */
    private int pv;
    private int readDuration;
    private int subCount;
    private int topicCount;

    public UserFlowerData() {
    }

    /**
     * Reads in the same order writeToParcel writes, which is not the declaration order.
     * circleCount and folowCount come last, so a new field can go at the end of both methods
     * without moving any existing position.
     */
    protected UserFlowerData(Parcel in) {
        this.friendsCount = in.readInt();
        this.noteCount = in.readInt();
        this.opendNoteCount = in.readInt();
        this.pv = in.readInt();
        this.subCount = in.readInt();
        this.topicCount = in.readInt();
        // The float and the long sit in the middle of the layout. Reading either one with the
        // wrong type would misalign every later field, from mySpecialCount onward.
        this.myStarCount = in.readFloat();
        this.mySpecialsSubCount = in.readLong();
        this.mySpecialCount = in.readInt();
        this.note_topic_count = in.readInt();
        this.readDuration = in.readInt();
        this.circleCount = in.readInt();
        this.folowCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These thirteen values are written in a fixed order that the Parcel constructor mirrors
        // one for one.
        dest.writeInt(this.friendsCount);
        dest.writeInt(this.noteCount);
        dest.writeInt(this.opendNoteCount);
        dest.writeInt(this.pv);
        dest.writeInt(this.subCount);
        dest.writeInt(this.topicCount);
        dest.writeFloat(this.myStarCount);
        dest.writeLong(this.mySpecialsSubCount);
        dest.writeInt(this.mySpecialCount);
        dest.writeInt(this.note_topic_count);
        dest.writeInt(this.readDuration);
        dest.writeInt(this.circleCount);
        dest.writeInt(this.folowCount);
    }

    public int getFriendsCount() {
        return this.friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getNoteCount() {
        return this.noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getOpendNoteCount() {
        return this.opendNoteCount;
    }

    public void setOpendNoteCount(int opendNoteCount) {
        this.opendNoteCount = opendNoteCount;
    }

    public int getPv() {
        return this.pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getSubCount() {
        return this.subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public int getTopicCount() {
        return this.topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public float getMyStarCount() {
        return this.myStarCount;
    }

    public void setMyStarCount(float myStarCount) {
        this.myStarCount = myStarCount;
    }

    public long getMySpecialsSubCount() {
        return this.mySpecialsSubCount;
    }

    public void setMySpecialsSubCount(long mySpecialsSubCount) {
        this.mySpecialsSubCount = mySpecialsSubCount;
    }

    public int getMySpecialCount() {
        return this.mySpecialCount;
    }

    public void setMySpecialCount(int mySpecialCount) {
        this.mySpecialCount = mySpecialCount;
    }

    public int getNote_topic_count() {
        return this.note_topic_count;
    }

    public void setNote_topic_count(int note_topic_count) {
        this.note_topic_count = note_topic_count;
    }

    public int getReadDuration() {
        return this.readDuration;
    }

    public void setReadDuration(int readDuration) {
        this.readDuration = readDuration;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public int getFolowCount() {
        return folowCount;
    }

    public void setFolowCount(int folowCount) {
        this.folowCount = folowCount;
    }
}
