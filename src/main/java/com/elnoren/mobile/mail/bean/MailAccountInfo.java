/*
 * Holds an account address and password and carries them between components as a Parcelable; both
 * fields may be null and are read back in the order they are written.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The mail account bound to the app user: its address and password.
 */
public class MailAccountInfo implements Parcelable {
    private String account;
    private String pwd;

    public MailAccountInfo() {
    }

    /**
     * Reads account then pwd, the same order writeToParcel uses; changing one order without the
     * other swaps the two fields.
     */
    protected MailAccountInfo(Parcel in) {
        account = in.readString();
        pwd = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(pwd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailAccountInfo> CREATOR = new MailAccountInfoCreator();

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
