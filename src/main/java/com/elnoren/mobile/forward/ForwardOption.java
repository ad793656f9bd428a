/*
 * Holds one forward destination as plain strings plus an availability flag and passes it between
 * components as a Parcelable. The Parcel constructor must read the four values in the same order
 * writeToParcel writes them. CREATOR hands rebuilding to ForwardOptionCreator.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place the forward screen can send to: its label, the names of its icons (usable and not),
 * and whether it can be used now.
 */
public class ForwardOption implements Parcelable {
    private String icon;
    private String disabledIcon;
    private String option;
    /**
     * Starts true for options built in code; an option rebuilt from a Parcel takes whatever value
     * was written.
     */
    private boolean available = true;

    public ForwardOption(String icon, String disabledIcon, String option) {
        this.icon = icon;
        this.disabledIcon = disabledIcon;
        this.option = option;
    }

    protected ForwardOption(Parcel in) {
        icon = in.readString();
        disabledIcon = in.readString();
        option = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, matching writeToParcel.
        available = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(disabledIcon);
        dest.writeString(option);
        dest.writeInt(available ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ForwardOption> CREATOR = new ForwardOptionCreator();

    public String getIcon() {
        return icon;
    }

    public String getDisabledIcon() {
        return disabledIcon;
    }

    public String getOption() {
        return option;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
