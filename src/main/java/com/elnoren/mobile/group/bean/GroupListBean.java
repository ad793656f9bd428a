/*
 * Parcelable holder of an ArrayList of Group, passed through a Parcel as a single list.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.Group;
import java.util.ArrayList;

/**
 * The groups and folders a list request returns.
 */
public class GroupListBean implements Parcelable {
    private ArrayList<Group> data;

    public static final Creator<GroupListBean> CREATOR = new GroupListBeanCreator();

    public GroupListBean() {
    }

    public GroupListBean(Parcel in) {
        // The constructor always makes a fresh list for readList to fill. It passes Group's class
        // loader so the Parcel can find the Group class when rebuilding each element.
        data = new ArrayList<>();
        in.readList(data, Group.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public ArrayList<Group> getData() {
        return data;
    }

    public void setData(ArrayList<Group> data) {
        this.data = data;
    }
}
