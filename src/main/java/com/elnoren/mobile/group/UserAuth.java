/*
 * Groups three permission objects (operation, group and reply) into one Parcelable so they travel
 * together, for example inside a TopicBody.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAuth implements Parcelable {
    private OperationAuth operationAuth;
    private GroupAuth groupAuth;
    private ReplyAuth replyAuth;

    public UserAuth() {
    }

    public static final Creator<UserAuth> CREATOR = new UserAuthCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order operation, group, reply, and the Parcel constructor must read them
        // in that same order; a null member is recorded as null.
        dest.writeParcelable(operationAuth, flags);
        dest.writeParcelable(groupAuth, flags);
        dest.writeParcelable(replyAuth, flags);
    }

    public UserAuth(Parcel in) {
        // Each readParcelable gets the matching class's loader so the Parcel can find that class's
        // CREATOR.
        operationAuth = in.readParcelable(OperationAuth.class.getClassLoader());
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        replyAuth = in.readParcelable(ReplyAuth.class.getClassLoader());
    }

    public ReplyAuth getReplyAuth() {
        return replyAuth;
    }

    public void setReplyAuth(ReplyAuth replyAuth) {
        this.replyAuth = replyAuth;
    }

    public OperationAuth getOperationAuth() {
        return operationAuth;
    }

    public void setOperationAuth(OperationAuth operationAuth) {
        this.operationAuth = operationAuth;
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }
}
